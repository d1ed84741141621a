/*
 * Calls AccountDao.drawgame in the background with the caller's credentials, a message id and a jl
 * value, and returns the Response.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class DrawgameTask extends BaseTask {

	public DrawgameTask(Context context, OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		this.accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// Four parameters in order: mobile, password, msgid, jl. They are forwarded unchanged to
		// the DAO.
		String mobile = params[0];
		String password = params[1];
		String msgid = params[2];
		String jl = params[3];

		AccountDao dao = new AccountDao(context);
		// The inherited response is replaced by this call, so the BaseTask return value is
		// discarded.
		response = dao.drawgame(mobile, password, msgid, jl);
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		super.onPostExecute(result);
	}

	public AccountSharePrefernce accountSharePrefernce;

}
