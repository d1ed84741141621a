/*
 * Calls AccountDao.actmessageadd in the background with a phone number, password and id, and
 * returns the server Response to BaseTask's post-execute step.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class ActmessageaddTask extends BaseTask {

	public ActmessageaddTask(Context context, OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		this.accountSharePrefernce = new AccountSharePrefernce(context);
	}
	
	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// Parameter order is tel, password, id, and all three must be present or the array access
		// throws.
		String tel = params[0];
		String password = params[1];
		String id=params[2];
		AccountDao accountDao = new AccountDao(context);
		// The inherited response field is overwritten here, so whatever super.doInBackground
		// returned is discarded.
		response = accountDao.actmessageadd(tel,password,id);
		return response;
	}
	
	@Override
	protected void onPostExecute(Response result) {
		super.onPostExecute(result);
	}

	public  AccountSharePrefernce accountSharePrefernce;
	
}
