/*
 * Fetches current-month data through FlowDao in the background and hands the returned Response to
 * BaseTask's post-execute handling.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.FlowDao;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class CurrentMonthFlowTask  extends BaseTask  {
	
	public CurrentMonthFlowTask (Context context, OsnHandler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Takes phonenum and password, like VirtualflowQueryTask, but calls queryCurrentMonth.
	 */
	@Override
	protected Response doInBackground(String... params) {
		// Runs BaseTask's step first and then discards its result in favour of the DAO call.
		super.doInBackground(params);
		String phonenum = params[0];
		String password = params[1];
		
		// A fresh FlowDao is built from the task's context on each run.
		FlowDao flowDao = new FlowDao(context);
		response = flowDao.queryCurrentMonth(phonenum,password);
		return response;
	}
	
	@Override
	protected void onPostExecute(Response result) {
		super.onPostExecute(result);
	}
	
}
