/*
 * Fetches six months of flow data through FlowDao.sixmonthflowquery in the background, storing the
 * Response in the inherited response field and returning it to BaseTask's onPostExecute.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.FlowDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class SixMonthFlowQueryTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public SixMonthFlowQueryTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		// Its return value is ignored, so the query runs whatever the base call yields.
		super.doInBackground(params);

		// params must hold the phone number at index 0 and the password at index 1; extra entries
		// are ignored.
		String phonenum = params[0];
		String password = params[1];
	    
		FlowDao flowDao = new FlowDao(context);
		response = flowDao.sixmonthflowquery(phonenum, password);
		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}
	
}
