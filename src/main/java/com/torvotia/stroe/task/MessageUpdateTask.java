/*
 * Sends a message status change through AccountDao.sysmessageupdate. It returns the Response after
 * tagging its result with the message id, so whoever reads the response can tell which message the
 * outcome belongs to.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class MessageUpdateTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public MessageUpdateTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		
		String phonenum = params[0];
		String password = params[1];
		String msgid = params[2];
		String msgstatus = params[3];
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.sysmessageupdate(phonenum, password, msgid, msgstatus);
		// Appends a pipe and the id, so a result of "1" with msgid "42" becomes "1|42". Anything
		// reading result must expect this suffix.
		response.result = response.result+"|"+msgid;
		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
