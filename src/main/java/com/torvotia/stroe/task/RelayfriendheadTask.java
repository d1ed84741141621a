/*
 * Calls AccountDao.relayfriendhead with only the phone number from the first task parameter and
 * returns the resulting Response. The post-execute override just defers to BaseTask.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class RelayfriendheadTask extends BaseTask {

	public AccountSharePrefernce accountSharePrefernce;

	public RelayfriendheadTask(Context context,OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		
		// Extra parameters are ignored, and an empty array throws ArrayIndexOutOfBoundsException.
		String phonenum = params[0];
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.relayfriendhead(phonenum);

		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
	}

}
