/*
 * Passes phone number, password, a flow value and a nexttime value to AccountDao.nextmonth and
 * returns its Response. The four values are read in that order from the task parameters. Both flow
 * and nexttime stay strings, and no conversion or checking happens here.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class NextmonthTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public NextmonthTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// Four parameters are expected, and a shorter array throws ArrayIndexOutOfBoundsException.
		String phonenum = params[0];
		String password = params[1];
		String flow = params[2];
		String nexttime = params[3];
		
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.nextmonth(phonenum, password, flow, nexttime);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
