/*
 * Calls FlowDao.prizevirtualflow with phone number, password and a flow string, taken in that
 * order from the task parameters, and returns the Response. No processing happens between the DAO
 * call and the return.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.FlowDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class PrizevirtualflowTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public PrizevirtualflowTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// Three parameters are needed, and the flow value is not parsed here.
		String phonenum = params[0];
		String password = params[1];
		String flow = params[2];
		
		FlowDao dao = new FlowDao(context);
		response = dao.prizevirtualflow(phonenum, password, flow);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
