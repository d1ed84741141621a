/*
 * Sends a FlowDao.socreconvert request in the background with a phone number, password and type,
 * storing and returning the Response for BaseTask's post-execute step.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.FlowDao;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class SocreconvertTask extends BaseTask {


	public SocreconvertTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		
		// Expects at least three params in this order; the type string goes to the DAO unchanged.
		String phonenum = params[0];
		String password = params[1];
		String type     = params[2];
		FlowDao flowDao = new FlowDao(context);
		response = flowDao.socreconvert(phonenum, password,type);
		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}
	
}
