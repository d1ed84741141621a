/*
 * Runs AccountDao.queryFriend for the phone number and password in the first two task parameters
 * and returns the Response as produced. It is stored in the inherited response field before being
 * returned, so the field and the return value are the same object.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class QueryFriendTask extends BaseTask {
	
	public AccountSharePrefernce accountSharePrefernce;
	
	public QueryFriendTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// Index 0 is the phone number and index 1 the password. The order matters because both are
		// plain strings and nothing checks which is which.
		String phonenum = params[0];
		String password = params[1];
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.queryFriend(phonenum, password);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
