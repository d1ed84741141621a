/*
 * Calls AccountDao.relaysendtime with the phone number from the first task parameter and returns
 * that Response, sending no password. onPostExecute only delegates to BaseTask.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class RelaysendtimeTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public RelaysendtimeTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		
		String phonenum = params[0];
		AccountDao accountDao = new AccountDao(context);
		
		// The result also lands in the inherited response field before being returned.
		response = accountDao.relaysendtime(phonenum);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
