/*
 * Runs an AccountDao sendprize request off the UI thread, keeps the Response in the inherited
 * response field and returns it so BaseTask's post-execute step receives it.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class SendprizeTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public SendprizeTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
	     
		// The base class result is discarded here, so the DAO call always runs after it.
		super.doInBackground(params);
		
		// Needs at least four params in order: phone number, password, request time, request id; a
		// shorter array throws ArrayIndexOutOfBoundsException before the DAO call.
		String phonenum = params[0];
		String password = params[1];
		String reqTime  = params[2];
		String reqID    = params[3];
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.sendprize(phonenum, password,reqTime, reqID);
		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}
	
}
