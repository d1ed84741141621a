/*
 * Places a virtual flow order: doInBackground hands four string parameters to
 * FlowDao.virtualfloworder and returns its Response, and onPostExecute defers entirely to the base
 * class.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.FlowDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class VirtualFlowOrderTask extends BaseTask{
	public AccountSharePrefernce accountSharePrefernce;
	
	public VirtualFlowOrderTask(Context context,OsnHandler handler) {
		this.context =context;
		this.handler = handler;
		this.accountSharePrefernce=new AccountSharePrefernce(context);
	}
	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// params needs at least four entries in this order: phone number, password, id, order
		// number; fewer throws ArrayIndexOutOfBoundsException.
		String phonenum=params[0];
		String password=params[1];
		String id =params[2];
		String ordernum =params[3];
		FlowDao vod = new FlowDao(context);				
		// The result is also stored in the inherited response field.
		response = vod.virtualfloworder(phonenum,password,id, ordernum);
		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}	
	
}
