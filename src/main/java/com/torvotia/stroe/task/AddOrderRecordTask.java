/*
 * Records an order on the server through FlowDao.addOrderRecord in the background, passing account
 * credentials and payment details, and returns the Response.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.FlowDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class AddOrderRecordTask extends BaseTask {

	public AddOrderRecordTask(Context context, OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		this.accountSharePrefernce = new AccountSharePrefernce(context);
	}
	
	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// Six parameters in order: mobile, password, ordernum, payway, paytype, proid. They are
		// forwarded to the DAO in that same order.
		String mobile = params[0];
		String password = params[1];
		String ordernum  = params[2];
		String payway = params[3];
		String paytype = params[4];
		String proid = params[5];
		FlowDao flowDao = new FlowDao(context);
		// Replaces the inherited response, so the value from super.doInBackground is not used.
		response = flowDao.addOrderRecord(mobile,password,ordernum,payway,paytype,proid);
		return response;
	}
	
	@Override
	protected void onPostExecute(Response result) {
		super.onPostExecute(result);
	}

	public  AccountSharePrefernce accountSharePrefernce;
	
}
