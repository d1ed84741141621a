/*
 * Passes the phone number and password from the first two task parameters to
 * AccountDao.recordlogin and returns that Response. The onPostExecute override delegates straight
 * to BaseTask, so the Response reaches the base class untouched.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class RecordloginTask extends BaseTask
{

	public AccountSharePrefernce accountSharePrefernce;

	public RecordloginTask(Context context, OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// Two parameters are required, phone number first and password second.
		String phonenum = params[0];
		String password = params[1];
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.recordlogin(phonenum, password);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
