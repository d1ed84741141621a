/*
 * Reads and writes account profile and flow data in the private SharedPreferences file "acount".
 * Many string fields go through encrypt on write and decrypt on read, using the DES helper.
 * Others, such as the token, head URL, recommend and virtual-flow JSON, timestamps and flow
 * caches, are stored as given. Every write uses commit, so it finishes before the call returns.
 * AccountManager creates a fresh instance on each call and relies on the generic
 * setcz_mflow/getcz_mflow and setMineFlow/getMineFlow pairs.
 */
package com.torvotia.stroe.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.torvotia.stroe.util.DES;

public class AccountSharePrefernce {
	/**
	 * One file name for every instance, so instances created in different places read and write
	 * the same values.
	 */
	private static final String SPF_NAME = "acount"; // 帐户信息
	private static final String KEY_PHONENUM = "phonenum"; // 手机号码
	private static final String KEY_ADDRESS = "address"; // 地址
	private static final String KEY_RECOMMENDID = "recommendid"; // 推荐ID
	private static final String KEY_RECOMMENDEXP = "recommendexp"; // 推荐剩余时长高速流量
	private static final String KEY_VIRTUAL_PAY_FLOW = "virtualpayflow"; // 虚拟高速流量
	private static final String KEY_BIRTHDAY = "birthday"; // 生日
	private static final String KEY_SCORE = "score"; // 分数
	private static final String KEY_WARNNUM = "warnnum"; // 警告旗帜
	private static final String KEY_OPERATOR = "OPERATOR"; // 运营商
	private static final String KEY_VIRTUALFLOW_SIXMONTH = "virtualflowsixmonth"; // 近半年虚拟流量总和
	private static final String KEY_AVGPASSTHREE = "avgpassthree"; // 前三个月虚拟流量
	private static final String KEY_THISMONTH = "thismonth"; // 本月虚拟流量
	private static final String KEY_GENDER = "gender"; // 性别
	private static final String KEY_PASSWORD = "password"; // 密码
	private static final String KEY_USERNAME = "username"; // 用户名
	private static final String KEY_HEADURL = "headurl"; // 头像
	private static final String KEY_TOKEN = "token";
	private static final String PAY_ACCOUNT = "payAccount";
	private static final String RELAY_SEND_MSG = "relaysendmsg";
	private static final String KEY_SYSPUSHMSG = "syspushmsg"; // 推送系统消息
	private static final String KEY_REC_COMP_REMINDER="reccompreminder";//推荐完成提醒
	private static final String FIRST_REGISTER = "frist_register";
	private static final String KEY_VIRTUALFLOW="virtualflow";//虚拟流量
	/**
	 * Null when the constructor got a null Context; the accessors that test it write nothing and
	 * return "", false or 0 instead.
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * Android hands back one SharedPreferences object per file name within a process, so each new
	 * instance sees the same stored values.
	 */
	public AccountSharePrefernce(Context context) {
		if (context != null) {
			this.sharedPreferences = context.getSharedPreferences(SPF_NAME,
					Context.MODE_PRIVATE);
		}
	}

	public void setPhonenum(String phonenum) {
		if (sharedPreferences != null) {
			Editor editor = sharedPreferences.edit();
			// If encryption throws, encrypt returns an empty string, and that is what gets saved,
			// overwriting any earlier value.
			editor.putString(KEY_PHONENUM, encrypt(phonenum));
			editor.commit();
		}
	}

	public String getPhonenum() {
		if (sharedPreferences == null) {
			return "";
		}
		String temp = sharedPreferences.getString(KEY_PHONENUM, "");
		// The stored cipher text is decrypted here; any exception inside decrypt also yields an
		// empty string rather than propagating.
		return decrypt(temp);
	}

	public void setAddress(String address) {
		if (sharedPreferences != null) {
			Editor editor = sharedPreferences.edit();
			editor.putString(KEY_ADDRESS, encrypt(address));
			editor.commit();
		}
	}

	public String getAddress() {
		if (sharedPreferences == null) {
			return "";
		}
		String temp = sharedPreferences.getString(KEY_ADDRESS, "");
		return decrypt(temp);
	}

	public void setRelaysendmsg(String msg) {
		if (null != sharedPreferences) {
			Editor editor = sharedPreferences.edit();
			editor.putString(RELAY_SEND_MSG, encrypt(msg));
			editor.commit();
		}
	}

	public String getRelaysendmsg() {
		if (null == sharedPreferences) {
			return "";
		}
		String result = sharedPreferences.getString(RELAY_SEND_MSG, "");
		return decrypt(result);
	}

	public void setBirthday(String birthday) {
		if (sharedPreferences != null) {
			Editor editor = sharedPreferences.edit();
			editor.putString(KEY_BIRTHDAY, encrypt(birthday));
			editor.commit();
		}
	}

	public String getBirthday() {
		if (sharedPreferences == null) {
			return "";
		}
		String temp = sharedPreferences.getString(KEY_BIRTHDAY, "");
		return decrypt(temp);
	}

	public void setScore(String score) {
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_SCORE, encrypt(score));
		editor.commit();
	}

	public String getScore() {
		String temp = sharedPreferences.getString(KEY_SCORE, "");
		return decrypt(temp);
	}

	public void setWarnnum(String warnnum) {
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_WARNNUM, encrypt(warnnum));
		editor.commit();
	}

	public String getWarnnum() {
		String temp = sharedPreferences.getString(KEY_WARNNUM, "");
		return decrypt(temp);
	}

	public void setOperator(String operator) {
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_OPERATOR, encrypt(operator));
		editor.commit();
	}

	public String getOperator() {
		String temp = sharedPreferences.getString(KEY_OPERATOR, "");
		return decrypt(temp);
	}

	public void setVirtualflow(String virtualflow) {
		// Appends the letter M before saving and skips encryption, so storing "500" keeps "500M",
		// and getVirtualflow returns it with the suffix.
		virtualflow+="M";
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_VIRTUALFLOW, virtualflow);
		editor.commit();
	}

	public String getVirtualflow() {
		 String virtualflow = sharedPreferences.getString(KEY_VIRTUALFLOW, "");
		return    virtualflow;
	}

	public void setVirtualpayflow(String virtualpayflow) {
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_VIRTUAL_PAY_FLOW, encrypt(virtualpayflow));
		editor.commit();
	}

	public String getVirtualpayflow() {
		if (sharedPreferences == null) {
			return "";
		}
		String temp = sharedPreferences.getString(KEY_VIRTUAL_PAY_FLOW, "");
		return decrypt(temp);
	}

	public void setGender(String gender) {
		if (sharedPreferences != null) {
			Editor editor = sharedPreferences.edit();
			editor.putString(KEY_GENDER, encrypt(gender));
			editor.commit();
		}
	}

	public String getGender() {
		if (sharedPreferences == null) {
			return "";
		}
		String temp = sharedPreferences.getString(KEY_GENDER, "");
		return decrypt(temp);
	}

	public void setPassword(String password) {
		if (sharedPreferences != null) {
			Editor editor = sharedPreferences.edit();
			editor.putString(KEY_PASSWORD, encrypt(password));
			editor.commit();
		}
	}

	public String getPassword() {
		if (sharedPreferences == null) {
			return "";
		}
		String temp = sharedPreferences.getString(KEY_PASSWORD, "");
		return decrypt(temp);
	}

	public void setUserName(String userName) {
		if (sharedPreferences != null) {
			Editor editor = sharedPreferences.edit();
			editor.putString(KEY_USERNAME, encrypt(userName));
			editor.commit();
		}
	}

	public String getUserName() {
		if (sharedPreferences == null) {
			return "";
		}
		String temp = sharedPreferences.getString(KEY_USERNAME, "");
		return decrypt(temp);
	}

	public void setCacheHeadUrl(String juri) {
		if (null != sharedPreferences) {
			Editor editor = sharedPreferences.edit();
			// Saved as given, without encryption, so getCacheHeadUrl returns exactly what was
			// stored.
			editor.putString(KEY_HEADURL, juri);
			editor.commit();
		}
	}

	public String getCacheHeadUrl() {
		if (null == sharedPreferences) {
			return "";
		}
		String temp = sharedPreferences.getString(KEY_HEADURL, "");
		return temp;
	}

	public void setPayAccount(String value) {
		if (null != sharedPreferences) {
			Editor editor = sharedPreferences.edit();
			editor.putString(PAY_ACCOUNT, encrypt(value));
			editor.commit();
		}
	}

	public String getPayAccount() {
		if (null == sharedPreferences) {
			return "";
		}
		String temp = sharedPreferences.getString(PAY_ACCOUNT, "");
		return decrypt(temp);
	}

	public void setToken(String token) {
		if (null != sharedPreferences) {
			Editor editor = sharedPreferences.edit();
			// The token is stored and read back unencrypted, unlike the password and profile
			// fields.
			editor.putString(KEY_TOKEN, token);
			editor.commit();
		}
	}

	public String getToken() {
		if (null == sharedPreferences) {
			return "";
		}
		return sharedPreferences.getString(KEY_TOKEN, "");
	}

	public void setfirstregister(String jRegister) {
		if (null != sharedPreferences) {
			Editor editor = sharedPreferences.edit();
			editor.putString(FIRST_REGISTER, jRegister);
			editor.commit();
		}
	}

	public String getFirstregister() {
		if (null == sharedPreferences) {
			return "";
		}
		return sharedPreferences.getString(FIRST_REGISTER, "");
	}

	/**
	 * Stores the JSON text unencrypted; the getter returns "" when it was never set.
	 */
	public void setRecommendid(String jsonRecomend) {
		if (null != sharedPreferences) {
			Editor editor = sharedPreferences.edit();
			editor.putString(KEY_RECOMMENDID, jsonRecomend);
			editor.commit();
		}
	}

	public String getRecommendid() {
		if (null == sharedPreferences) {
			return "";
		}
		return sharedPreferences.getString(KEY_RECOMMENDID, "");
	}

	public void setRecommendexp(String jsonRecomexp) {
		if (null != sharedPreferences) {
			Editor editor = sharedPreferences.edit();
			editor.putString(KEY_RECOMMENDEXP, jsonRecomexp);
			editor.commit();
		}
	}

	public String getRecommendexp() {
		if (null == sharedPreferences) {
			return "";
		}
		return sharedPreferences.getString(KEY_RECOMMENDEXP, "");
	}

	// 虚拟流量六个月汇总
	public void setVirtualflowsixmonth(String jsonvirsixmonth) {
		if (null != sharedPreferences) {
			Editor editor = sharedPreferences.edit();
			editor.putString(KEY_VIRTUALFLOW_SIXMONTH, jsonvirsixmonth);
			editor.commit();
		}
	}

	public String getVirtualflowsixmonth() {
		if (null == sharedPreferences) {
			return "";
		}
		return sharedPreferences.getString(KEY_VIRTUALFLOW_SIXMONTH, "");
	}

	// 前三个月平均每月
	public void setAvgpassthree(String value) {
		if (null != sharedPreferences) {
			Editor editor = sharedPreferences.edit();
			editor.putString(KEY_AVGPASSTHREE, value);
			editor.commit();
		}
	}

	public String getAvgpassthree() {
		if (null == sharedPreferences) {
			return "";
		}
		return sharedPreferences.getString(KEY_AVGPASSTHREE, "");
	}

	// 本月虚拟流量
	public void setThismonth(String value) {
		if (null != sharedPreferences) {
			Editor editor = sharedPreferences.edit();
			editor.putString(KEY_THISMONTH, value);
			editor.commit();
		}
	}

	public String getThismonth() {
		if (null == sharedPreferences) {
			return "";
		}
		return sharedPreferences.getString(KEY_THISMONTH, "");
	}

	/**
	 * Plain boolean flag that reads as false until it is first set.
	 */
	public void setSysPushMsg(boolean result) {
		if (null != sharedPreferences) {
			Editor editor = sharedPreferences.edit();
			editor.putBoolean(KEY_SYSPUSHMSG, result);
			editor.commit();
		}
	}

	public boolean getSysPushMsg() {
		if (null == sharedPreferences) {
			return false;
		}
		return sharedPreferences.getBoolean(KEY_SYSPUSHMSG, false);
	}

	
	public void setRecodRmind(boolean result)
	{
		if(null!=sharedPreferences)
		{
			 Editor editor=sharedPreferences.edit();
			 editor.putBoolean(KEY_REC_COMP_REMINDER, result);
			 editor.commit();
		}
	}
	
	public boolean getRecodRmind()
	{
		if (null == sharedPreferences) {
			return false;
		}
		return sharedPreferences.getBoolean(KEY_REC_COMP_REMINDER, false);
	}
	
	/**
	 * Removes every key in the acount file, including the timestamps and flow caches
	 * AccountManager keeps here. Its next isReQuery or isReQueryTotal then reads 0 and reports
	 * stale.
	 */
	public void clear() {
		if (sharedPreferences != null) {
			sharedPreferences.edit().clear().commit();
		}
	}
	
	/**
	 * Builds a new DES helper with a fixed key on each call. Any exception is printed and
	 * swallowed, and an empty string is returned instead of throwing.
	 */
	protected String encrypt(String str) {
		String enString = "";
		try {
			DES des = new DES("comrdllb");
			enString = des.encrypt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return enString;
	}

	/**
	 * Mirrors encrypt with the same key, so only values written through encrypt decode correctly;
	 * failures also return an empty string.
	 */
	protected String decrypt(String str) {
		String enString = "";
		try {
			DES des = new DES("comrdllb");
			enString = des.decrypt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enString;
	}
	
	
	
	/**
	 * Generic long writer under a caller-chosen key. AccountManager stores
	 * System.currentTimeMillis() here under cz_mflow and flowtotaltime.
	 */
	public void setcz_mflow(long time,String key)
	{
		if(sharedPreferences!=null)
		{
			 Editor edit=sharedPreferences.edit();
			 edit.putLong(key, time);
			 edit.commit();
		}
	}
	
	/**
	 * Returns 0 both for a key never written and when there is no SharedPreferences, which
	 * AccountManager treats as never queried.
	 */
	public long getcz_mflow(String key)
	{
		if(sharedPreferences!=null)
			return sharedPreferences.getLong(key, 0);
		
		return 0;
	} 
	
	/**
	 * Stores the string unencrypted under the caller's key; AccountManager builds these keys as a
	 * prefix plus a phone number.
	 */
	public void setMineFlow(String flow,String key)
	{
		if(sharedPreferences!=null)
		{
			Editor edit=sharedPreferences.edit();
			edit.putString(key, flow);
			edit.commit();
		}
	}
	
	/**
	 * Returns "" for an unknown key or missing preferences, so callers cannot tell an empty cache
	 * from one never filled.
	 */
	public String getMineFlow(String key)
	{
		
		if(sharedPreferences==null)
		{
			return "";
		}
		return sharedPreferences.getString(key, "");
		
	}
	
	/**
	 * Flag kept under the literal key SendToday rather than a constant; the default is false.
	 */
	public boolean getIsSendToday()
	{		
		return sharedPreferences.getBoolean("SendToday", false);		
	}
	public void setIsSendToday(boolean issend)
	{		
		Editor edit=sharedPreferences.edit();
		 edit.putBoolean("SendToday", issend);
		 edit.commit();
	}
	
	/**
	 * The Float is unboxed for putFloat, so a null argument throws NullPointerException.
	 */
	public void setTotal(Float totalflow) {
		Editor edit = sharedPreferences.edit();
		edit.putFloat("totalflow",totalflow);
		edit.commit();
	}
	
	public void setLeft(Float leftflow) {
		Editor edit = sharedPreferences.edit();
		edit.putFloat("leftflow",leftflow);
		edit.commit();
	}
	
	public void setUsed(Float useflow) {
		Editor edit = sharedPreferences.edit();
		edit.putFloat("useflow",useflow);
		edit.commit();
	}
	
	 
	/**
	 * Read as a primitive float with default 0 and then boxed, so these getters never return null.
	 */
	public Float getLeftFlow(){
		return sharedPreferences.getFloat("leftflow", 0);
	}
	public Float getUseFlow(){
		return sharedPreferences.getFloat("useflow", 0);
	}
	public Float getTotalFlow(){
		return sharedPreferences.getFloat("totalflow", 0);
	}
	
	
	
	
	
	/**
	 * Plain, unencrypted string under the literal key todaytime; "" until set.
	 */
	public String getTodayTime()
	{		
		return sharedPreferences.getString("todaytime", "");		
	}
	public void setTodayTime(String todaytime)
	{		
		Editor edit=sharedPreferences.edit();
		 edit.putString("todaytime", todaytime);
		 edit.commit();
	}
	
	/**
	 * The key is spelled Faile here and in getIsFail, and both must match or the flag always reads
	 * false.
	 */
	public void setFail(boolean fail) {
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("Faile", fail);
		edit.commit();
	}
	
	public boolean getIsFail()
	{		
		return sharedPreferences.getBoolean("Faile", false);		
	}
}
