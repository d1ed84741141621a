/*
 * Sends a byte array captured at construction to AccountDao.headupload and returns that call's
 * Response. The phone number and password come from the task parameters. The bytes are held in a
 * field because the parameter list carries only strings.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class HeaduploadTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;
	/**
	 * Set once in the constructor and passed unchanged as the third argument to headupload, so a
	 * null here reaches the DAO as null.
	 */
	private byte[] item;

	public HeaduploadTask(Context context,byte[] item,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		this.item = item;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// params must hold at least two strings, phone number first and password second. Fewer
		// throws ArrayIndexOutOfBoundsException before any DAO work.
		String phonenum = params[0];
		String password = params[1];
		
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.headupload(phonenum, password, item);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
