/*
 * Calls AccountDao.getRule with only a type string taken from the first task parameter, with no
 * phone number or password. It returns the Response to the inherited post-execute step.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class RuleTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public RuleTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// Only params[0] is read, and anything after it is ignored.
		String type = params[0];
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.getRule(type);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
