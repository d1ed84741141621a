/*
 * Sends a friend application through AccountDao.applyFriend in the background, using the caller's
 * phone number and password and the friend's number, and returns the Response.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class ApplyFriendTask extends BaseTask {

	public ApplyFriendTask(Context context, OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		this.accountSharePrefernce = new AccountSharePrefernce(context);
	}
	
	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// Parameter order is phone number, password, friend mobile; a shorter array throws before
		// any request is made.
		String phonenum = params[0];
		String password = params[1];
		String fdmobile = params[2];
		
		AccountDao accountDao = new AccountDao(context);
		// The inherited response field is replaced, so the BaseTask return value is dropped.
		response = accountDao.applyFriend(phonenum,password,fdmobile);
		return response;
	}
	
	@Override
	protected void onPostExecute(Response result) {
		super.onPostExecute(result);
	}

	public  AccountSharePrefernce accountSharePrefernce;
	
}
