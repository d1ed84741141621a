/*
 * Runs AccountDao.invitegame with four strings taken in a fixed order from the task parameters and
 * returns its Response. The inherited onPostExecute then receives that Response unchanged. The
 * constructor only stores the context and handler and builds AccountSharePrefernce.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class InviteGameTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public InviteGameTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// Positional contract: phone number, password, fdmobile, gametype. Callers must supply all
		// four, since reading a missing index throws ArrayIndexOutOfBoundsException.
		String phonenum = params[0];
		String password = params[1];
		String fdmobile = params[2];
		String gametype = params[3];
		
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.invitegame(phonenum, password, fdmobile, gametype);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
