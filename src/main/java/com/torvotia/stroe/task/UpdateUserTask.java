/*
 * Submits edited profile fields to AccountDao.updateUser off the UI thread and returns the
 * resulting Response, also kept in the inherited response field for BaseTask's post-execute
 * handling.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class UpdateUserTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public UpdateUserTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
	     
		super.doInBackground(params);
		
		// Seven params are read by position: phone number, password, nickname, gender, birthday,
		// address, flowsee; a different order passes values into the wrong DAO arguments, and
		// fewer than seven throws ArrayIndexOutOfBoundsException.
		String phonenum = params[0];
		String password = params[1];
		String nickname = params[2];
		String gender   = params[3];
		String birthday = params[4];
		String address  = params[5];
		String flowsee  = params[6];
		
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.updateUser(phonenum, password, nickname, gender, birthday, address,flowsee);
		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}
	
}
