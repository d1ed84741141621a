/*
 * Sends phone number, password, fdmobile and flownum from the task parameters to
 * FlowDao.presentvirflow and returns that Response. It has the same shape as PrizevirtualflowTask,
 * but with an extra fdmobile argument and flownum in place of flow.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.FlowDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class PresentvirFlowTask extends BaseTask{
	
	public AccountSharePrefernce accountSharePrefernce;

	public PresentvirFlowTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// A params array shorter than four throws ArrayIndexOutOfBoundsException before FlowDao is
		// created.
		String phonenum = params[0];
		String password = params[1];
		String fdmobile = params[2];
		String flownum = params[3];
		FlowDao dao = new FlowDao(context);
		response = dao.presentvirflow(phonenum, password, fdmobile, flownum);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
