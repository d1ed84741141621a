/*
 * Forwards phone number, password and fdmobile to AccountDao.relaysendmsg and returns its
 * Response. The three values are read in that order from the task parameters. Each run builds its
 * own AccountDao from the context stored at construction.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class RelaysendmsgTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public RelaysendmsgTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// Three parameters are required, and fdmobile, the third, goes to the DAO unchanged.
		String phonenum = params[0];
		String password = params[1];
		String fdmobile = params[2];
		
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.relaysendmsg(phonenum, password, fdmobile);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
