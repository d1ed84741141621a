/*
 * Base AsyncTask for network tasks. doInBackground fills the shared response field with code 2 and
 * a no-network message when there is no connection. onPostExecute turns any non-null response into
 * a Message whose what is the code and whose obj is the result, and sends it to the handler. The
 * helpers test arguments for emptiness, read one key from a JSON string and print arguments.
 */
package com.torvotia.stroe.task.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.net.NetUtil;
import com.torvotia.stroe.vo.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseTask extends AsyncTask<String, String, Response> {

	protected Context context;

	protected Response response;

	protected OsnHandler handler;

	@Override
	protected Response doInBackground(String... arg0) {
		response = new Response();
		if (!NetUtil.checkNetworkAvailable(context)) {
			response.code = 2;
			response.result = "当前没有网络";
			return response;
		}
		// Returning null while the network is up makes onPostExecute send nothing.
		return null;
	}

	@Override
	public void onProgressUpdate(String... values) {
		if (isCancelled()) {

		}
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
		if (handler != null && response != null && !isCancelled()) {
			Message msg = new Message();
			msg.what = response.code;
			msg.obj = response.result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Returns true as soon as any argument is null or empty, and false when there are no
	 * arguments.
	 */
	protected boolean isEmpty(String... params) {
		boolean flag = false;
		for (String str : params) {
			if (TextUtils.isEmpty(str)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	protected String getValue(String info, String key) {
		String value;
		try {
			JSONObject jsonObject = new JSONObject(info);
			value = jsonObject.optString(key);
		} catch (JSONException e) {
			value = "服务器返回数据异常";
			e.printStackTrace();
		}
		return value;
	}

	protected void log(String... params) {
		if (params != null) {
			String content = "";
			for (String str : params) {
				// Each argument is followed by a bar, so ("a", "b") prints "a|b|".
				content += str + "|";
			}
			System.out.println(content);
		}
	}

}
