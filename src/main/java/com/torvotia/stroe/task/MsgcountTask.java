/*
 * Calls AccountDao.msgcount with a phone number, password and type string and returns that
 * Response. All three values are read by position from the task parameters. The post-execute
 * override adds nothing beyond BaseTask.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class MsgcountTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public MsgcountTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// Indexes 0 to 2 are read without a length check, so the caller must pass three strings.
		String phonenum = params[0];
		String password = params[1];
		String type = params[2];
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.msgcount(phonenum, password, type);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
