/*
 * Requests a code for the given phone number through AccountDao.getCode in the background and
 * returns the resulting Response.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class AccountVcodeTask extends BaseTask {

	public AccountVcodeTask(Context context, OsnHandler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected Response doInBackground(String... params) {
		// The BaseTask result is not used; the inherited response is replaced by the DAO call's
		// result.
		super.doInBackground(params);
		String phonenum = params[0];
		AccountDao accountDao = new AccountDao(context);
		// Only params[0] is read, so extra parameters are ignored.
		response = accountDao.getCode(phonenum);
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		super.onPostExecute(result);
	}
}
