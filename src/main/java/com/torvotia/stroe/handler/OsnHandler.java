/*
 * Handler base that stores the obj of each received message as a string in result and offers
 * helpers that read fields from it as JSON. handleMessage must run before getString, getValue or
 * getIntValue, and until then they read an empty string. Each new message replaces result.
 */
package com.torvotia.stroe.handler;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class OsnHandler extends Handler {
	
	protected String result = "";

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			// If obj is not a String, the cast throws, and result becomes that exception's message
			// instead.
			result = (String) msg.obj;
		} catch (Exception e) {
			result = e.getMessage();
		}
	}
	protected String getString(){
		return result;
		
	}
	
	/**
	 * optString gives "" for a missing key. If result is not valid JSON, it returns a Chinese
	 * error prefix followed by the parser message instead of a field value.
	 */
	protected String getValue(String key){
		String description = "";
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			description = jsonObject.optString(key);
		} catch (JSONException e) {
			description = "服务器返回数据异常"+e.getMessage();
			e.printStackTrace();
		}
		return description;
	}
	/**
	 * -1 comes back only when result fails to parse; optInt gives 0 for a missing or non-numeric
	 * key.
	 */
	protected int getIntValue(String key){
		int description = -1 ;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			description = jsonObject.optInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return description;
	}
	
	/**
	 * Same lookup as getValue(key), but it parses the given string instead of result, and the
	 * error text carries no parser message.
	 */
	protected String getValue(String params,String key){
		String description = "";
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(params);
			description = jsonObject.optString(key);
		} catch (JSONException e) {
			description = "服务器返回数据异常";
			e.printStackTrace();
		}
		return description;
	}

}
