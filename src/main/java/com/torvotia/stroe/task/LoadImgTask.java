/*
 * Calls AccountDao.loadImg with two fixed string literals and returns the Response. The task
 * parameters are handed to the base class but never read here. There is no onPostExecute override,
 * so the inherited one applies.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class LoadImgTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public LoadImgTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		AccountDao accountDao = new AccountDao(context);
		// The arguments are constants, so every run of this task makes the same call whatever it
		// was given.
		response = accountDao.loadImg("lz", "Y");

		return response;
	}

}
