/*
 * Calls AccountDao.playgame with phone number, password, option and flow, read by position from
 * the task parameters. It returns the Response for the inherited post-execute handling. A new
 * AccountDao is built from the stored context on each background run.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class PlaygameTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public PlaygameTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// Four values are required, and option and flow are forwarded exactly as given.
		String phonenum = params[0];
		String password = params[1];
		String option = params[2];
		String flow = params[3];
		
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.playgame(phonenum, password, option, flow);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
