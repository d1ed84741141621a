/*
 * Forwards five strings to AccountDao.pagevisit and returns the Response: phone number, password,
 * pagename, visittime and remaintime. This is the widest parameter contract among these tasks, so
 * callers must keep exactly this order.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class PagevisitTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public PagevisitTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// params needs at least five entries. The time values are passed as raw strings without
		// parsing.
		String phonenum = params[0];
		String password = params[1];
		String pagename = params[2];
		String visittime = params[3];
		String remaintime = params[4];
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.pagevisit(phonenum, password, pagename, visittime, remaintime);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
