/*
 * Sends an add-friend request through AccountDao in the background. The caller's id is appended to
 * the result so the post-execute step can tell which request answered.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class AddFriendTask extends BaseTask {

	public AddFriendTask(Context context, OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		this.accountSharePrefernce = new AccountSharePrefernce(context);
	}
	
	@Override
	protected Response doInBackground(String... params) {
		super.doInBackground(params);
		// Five parameters are read in order: tel, password, fdmobile, remark, id. The id is not
		// sent to the server.
		String tel = params[0];
		String password = params[1];
		String fdmobile = params[2];
		String remark = params[3];
		String id = params[4];
		
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.addFriend(tel,password,fdmobile,remark);
		// Appends "|" plus the id. For example, a result of "abc" with id "7" becomes "abc|7". A
		// null result becomes "null|7", because Java string concatenation renders null as "null".
		response.result +="|"+id;
		return response;
	}
	
	@Override
	protected void onPostExecute(Response result) {
		super.onPostExecute(result);
	}

	public  AccountSharePrefernce accountSharePrefernce;
	
}
