/*
 * Calls AccountDao.relaycoming with a phone number and a fromuser value, the first two task
 * parameters, and returns the Response. Unlike most tasks here, the second parameter is not a
 * password.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class RelaycomingTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public RelaycomingTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		String phonenum = params[0];
		// Index 1 is fromuser, so callers must not pass a password in this slot.
		String fromuser = params[1];
		
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.relaycoming(phonenum,fromuser);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
