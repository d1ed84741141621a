/*
 * Forwards phone number, password and a search time from the task parameters to FlowDao.flowquery
 * and returns the Response it yields. Unlike the account tasks beside it, it goes through FlowDao.
 * Its onPostExecute only delegates to BaseTask.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.FlowDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class MobileFlowqueryTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public MobileFlowqueryTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		
		// Three parameters are required, in this order. searchtime is passed as given, with no
		// parsing here.
		String phonenum = params[0];
		String password = params[1];
		String searchtime = params[2];
		FlowDao dao = new FlowDao(context);
		response = dao.flowquery(phonenum, password, searchtime);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
