/*
 * Reads phone number, password and a day value from the task parameters and passes them to
 * AccountDao.sysmessagequery. It returns that Response for the inherited post-execute step. Each
 * run builds a fresh AccountDao from the stored context.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class MessageQueryTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public MessageQueryTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		
		// Expects at least three parameters in this order. The third goes through untouched as the
		// today argument.
		String phonenum = params[0];
		String password = params[1];
		String today = params[2];
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.sysmessagequery(phonenum, password, today);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
