/*
 * Looks up data for one phone number through FlowDao and hands the resulting Response back from
 * the background step. The post-execute override only delegates to BaseTask.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.FlowDao;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

/**
 * Queries through FlowDao.queryact.
 */
public class LoadActivityTask extends BaseTask {

	public LoadActivityTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// Only the first parameter is read, so extra values are ignored. An empty array throws
		// ArrayIndexOutOfBoundsException.
		String phonenum = params[0];
		FlowDao flowDao = new FlowDao(context);
		// Stored in the inherited response field as well as returned, so both refer to the same
		// object.
		response = flowDao.queryact(phonenum);
		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
