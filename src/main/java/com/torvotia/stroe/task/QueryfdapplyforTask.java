/*
 * Calls AccountDao.queryfdapplyfor with the phone number and password from the task parameters and
 * hands back the Response unchanged. It has the same two-string contract as QueryFriendTask and
 * OrderQueryTask; only the DAO method differs.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class QueryfdapplyforTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public QueryfdapplyforTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		
		// A parameter array shorter than two throws ArrayIndexOutOfBoundsException.
		String phonenum = params[0];
		String password = params[1];
		AccountDao dao = new AccountDao(context);
		response = dao.queryfdapplyfor(phonenum, password);
		
		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
