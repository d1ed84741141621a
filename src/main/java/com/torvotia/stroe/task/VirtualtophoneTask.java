/*
 * Sends a FlowDao.virtualtophone request in the background with a flow value and a target mobile
 * number, storing and returning the Response for BaseTask to handle after execution.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.FlowDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class VirtualtophoneTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public VirtualtophoneTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
	     
		super.doInBackground(params);
		
		// Four params in order: phone number, password, flow, target mobile; each goes to the DAO
		// as a string with no checks here.
		String phonenum = params[0];
		String password = params[1];
		String flow    = params[2];
		String fdmobile = params[3];
		
		FlowDao flowDao = new FlowDao(context);
		response = flowDao.virtualtophone(phonenum, password,flow, fdmobile);
		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}
	
}
