/*
 * Submits a drawback request through FlowDao in the background, passing the caller's credentials,
 * a target account, a virflow amount and payment details, and returns the Response.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.FlowDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class DrawbackTask  extends BaseTask{

	public DrawbackTask(Context context, OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		this.accountSharePrefernce = new AccountSharePrefernce(context);
	}
	
	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// Six parameters in order: mobile, password, account, virflow, payway, payname. They are
		// passed to FlowDao.drawback unchanged and in the same order.
		String mobile = params[0];
		String password = params[1];
		String account = params[2];
		String virflow = params[3];
		String payway = params[4];
		String payname = params[5];
		FlowDao flowDao = new FlowDao(context);
		// The inherited response field is replaced by this call, so the BaseTask result is
		// dropped.
		response = flowDao.drawback(mobile,password,account,virflow,payway,payname);
		return response;
	}
	
	@Override
	protected void onPostExecute(Response result) {
		super.onPostExecute(result);
	}

	public  AccountSharePrefernce accountSharePrefernce;
}
