/*
 * Fetches warning-note data via AccountDao.warnnote in the background, but unlike the sibling
 * tasks it stops early when the base class returns a Response.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class WarnnoteTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public WarnnoteTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
	     
		// Any non-null Response from BaseTask is returned as is and the DAO is skipped; only a
		// null result lets the request go out, using phone number and password from params.
		Response baseResponse = super.doInBackground(params);
		if (baseResponse != null) {
			return baseResponse;
		}
		
		String phonenum = params[0];
		String password = params[1];
		
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.warnnote(phonenum, password);
		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}
	
}
