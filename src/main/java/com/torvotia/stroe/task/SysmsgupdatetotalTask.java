/*
 * Calls AccountDao.sysmsgupdatetotal on a background thread for one system message id, saving the
 * Response in the inherited field and returning it to BaseTask's onPostExecute.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class SysmsgupdatetotalTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public SysmsgupdatetotalTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
	     
		super.doInBackground(params);
		
		// Three params are required in order: phone number, password, message id; a shorter array
		// throws ArrayIndexOutOfBoundsException before any DAO call.
		String phonenum = params[0];
		String password = params[1];
		String sysmsgid = params[2];
		
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.sysmsgupdatetotal(phonenum, password, sysmsgid);
		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}
	
}
