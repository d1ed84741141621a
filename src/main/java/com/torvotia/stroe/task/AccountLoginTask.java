/*
 * Logs in a phone number with a code and a channel through AccountDao on a background thread. When
 * the call succeeds, it saves the phone number to account preferences and reports the sign-in to
 * the analytics SDK.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;
import com.umeng.analytics.MobclickAgent;

public class AccountLoginTask extends BaseTask {

	public AccountLoginTask(Context context, OsnHandler handler) {
		this.context = context;
		this.handler = handler;
		this.accountSharePrefernce = new AccountSharePrefernce(context);
	}

	@Override
	protected Response doInBackground(String... params) {
		// The BaseTask result is ignored; the inherited response field is overwritten by the login
		// call below.
		super.doInBackground(params);
		// Expects at least three parameters in the order phone number, yzm, channel. Fewer throw
		// ArrayIndexOutOfBoundsException.
		String phonenum = params[0];
		String yzm = params[1];
		String channel = params[2];
		AccountDao accountDao = new AccountDao(context);
		response = accountDao.login(phonenum, yzm, channel);
		
		// Success requires code 200 and a non-null result containing "000". The null check comes
		// first so that contains cannot throw.
		if (response.code ==200 &&
				response.result!=null &&
				response.result.contains("000")) {
			AccountSharePrefernce accountSharePrefernce = new AccountSharePrefernce(
					context);
			accountSharePrefernce.setPhonenum(phonenum);
			
			// 将账号信息通知给友盟统计
			MobclickAgent.onProfileSignIn(phonenum);
		}
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		super.onPostExecute(result);
	}
	
	
	public static final String LOGIN_RECEIVED = "osn.cbtbutler.login";
	public static final String LOGOUT_RECEIVED = "osn.cbtbutler.logout";
	
	/**
	 * Built in the constructor; the success branch above writes through its own local instance
	 * instead.
	 */
	public  AccountSharePrefernce accountSharePrefernce;
	
}
