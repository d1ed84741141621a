/*
 * Wraps each server action of the app as a method that builds form fields or a multipart body and
 * passes them to the post helpers inherited from HttpUtils_2, returning the Response those helpers
 * produce. Most methods post to a path resolved through getUrl; a few use getUrl2, a fixed relay
 * address, or a fixed address whose query carries an AES-encrypted JSON parameter. The only
 * instance state is the Context given at construction, which login and recordlogin use to read the
 * subscriber ID and a device UUID. login first runs isEmulator1 and ends the process when it
 * reports true. Arguments are passed through as given: apart from gameexchange, no method drops or
 * checks a field before sending.
 */
package com.torvotia.stroe.dao;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.torvotia.stroe.net.HttpUtils_2;
import com.torvotia.stroe.util.AES;
import com.torvotia.stroe.util.DeviceUuidFactory;
import com.torvotia.stroe.vo.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class AccountDao extends HttpUtils_2 {
	public static final String PWDTYPE_SHORTMSG = "0";
	public static final String PWDTYPE_10000 = "1";
	/**
	 * Held for the life of this object and read only by login, recordlogin and the isEmulator1
	 * call. Passing an Activity here keeps that Activity reachable for as long as the dao is.
	 */
	private Context context;

	public AccountDao(Context context) {
		this.context = context;
	}

	/**
	 * 发送验证码
	 */
	public Response getCode(String phonenum) {
		// Sends the raw number under "mobile" with no credentials; the server's reply is returned
		// unchanged.
		String url = getUrl("/code.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 验证登录 yzm : 验证码
	 */
	public Response login(String phonenum, String yzm, String channel) {

		// When isEmulator1 reports an emulator, System.exit(0) ends the whole process before any
		// identifier is read or request sent, so login does not return in that case.
		if (isEmulator1(context)) {
			System.exit(0);
		}
		String imsi = "";
		// getSubscriberId can throw, for example a SecurityException without the phone-state
		// permission, and the cast service can be null. The empty catch leaves imsi as "" in both
		// cases, and the fallback below handles that.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();

		} catch (Exception e) {

		}

		// The value sent as "imei" is always the UUID from DeviceUuidFactory, not the telephony
		// device ID that isEmulator1 inspects.
		DeviceUuidFactory dFactory = new DeviceUuidFactory(context);
		String imei = dFactory.getDeviceUuid().toString();

		// Both a null and an empty subscriber ID fall back to the UUID text, so in that case the
		// "imei" and "imsi" fields carry the same string.
		if (TextUtils.isEmpty(imsi))
			imsi = imei;
		System.out.println("imsi:" + imsi + ",imei:" + imei);

		Log.i("----", imei);
		String url = getUrl("/userlogin.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("code", yzm));
		pairs.add(new BasicNameValuePair("imei", imei));
		pairs.add(new BasicNameValuePair("imsi", imsi));
		pairs.add(new BasicNameValuePair("model", Build.MODEL));
		// The server reads the key as spelled here, "chanel"; renaming it changes the request the
		// server receives.
		pairs.add(new BasicNameValuePair("chanel", channel));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 运营商
	 */
	public Response operator(String phonenum) {
		String url = getUrl("/operator.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 查询用户当月流量业务办理状态
	 */
	public Response queryUserBusiness(String phonenum) {
		Response response = new Response();
		// encrypt comes from the parent class, and the literal "error" is treated as its failure
		// result. On failure a fresh Response with result "error" is returned and nothing is
		// posted.
		String s = encrypt(phonenum);
		if ("error".equals(s)) {
			response.result = "error";
			return response;
		}

		// 加密传送
		String url = getUrl("/service/taocan");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("telephone", s));
		// The same /service/taocan path serves both the query and the change request; the "action"
		// field selects between them, "qry" here and "bg" in updateUserBusiness.
		pairs.add(new BasicNameValuePair("action", "qry"));
		Response resp = executePost(url, pairs);
		return resp;
	}

	public Response updateUserBusiness(String phonenum, String tcid) {
		Response response = new Response();
		// Same failure rule as queryUserBusiness: an "error" result from encrypt short-circuits
		// with a local Response and no network call.
		String s = encrypt(phonenum);
		if ("error".equals(s)) {
			response.result = "error";
			return response;
		}

		// 加密传送
		String url = getUrl("/service/taocan");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("telephone", s));
		pairs.add(new BasicNameValuePair("action", "bg"));
		// tcid is sent only with the "bg" action; it is the one field that differs from the query
		// request apart from the action value.
		pairs.add(new BasicNameValuePair("tcid", tcid));
		Response resp = executePost(url, pairs);
		return resp;
	}

	/**
	 * 修改用户头像
	 */
	public Response updateHead(String phonenum, String password, byte[] head_img) {
		// This local Response is returned only on an encrypt failure or an encoding exception. On
		// success it is replaced by the result of executePostFile.
		Response response = new Response();
		String s = encrypt(phonenum);
		if ("error".equals(s)) {
			response.result = "error";
			return response;
		}

		String url = getUrl("/presentvirflow");
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			// The StringBody constructor taking a Charset declares UnsupportedEncodingException,
			// which is why the body is built inside this try. Here the encrypted number goes in
			// "mobile", while the password is sent as given.
			StringBody sb1 = new StringBody(s, Charset.forName("UTF-8"));
			reqEntity.addPart("mobile", sb1);

			StringBody sb2 = new StringBody(password, Charset.forName("UTF-8"));
			reqEntity.addPart("password", sb2);

			// "tmp.png" is only the file name placed in the part header. The bytes are sent as
			// supplied, with no check that they hold PNG data.
			ByteArrayBody bab = new ByteArrayBody(head_img, "tmp.png");
			reqEntity.addPart("upload", bab);

			response = executePostFile(url, reqEntity);

		} catch (UnsupportedEncodingException e) {
			// The encoding failure is reported through the response itself: code -1 with a message
			// string. No exception reaches the caller.
			response.code = -1;
			response.result = "不支持转码";
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 请求添加好友
	 */
	public Response addFriend(String phonenum, String password, String fdmobile, String remark) {
		// Like most methods below, sends "mobile" and "password" as plain form fields, then the
		// action-specific fields, and returns the Response from executePost without inspecting it.
		String url = getUrl("/friendadd.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("fdmobile", fdmobile));
		pairs.add(new BasicNameValuePair("remark", remark));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 拉取流量
	 */
	public Response userquery(String phonenum, String password) {
		// Takes the same two credential fields as the friend calls, with no further parameters.
		String url = getUrl("/userquery.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 删除好友
	 */
	public Response delFriend(String phonenum, String password, String fdmobile) {
		String url = getUrl("/frienddelete.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("fdmobile", fdmobile));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 查询好友
	 */
	public Response queryFriend(String phonenum, String password) {
		String url = getUrl("/friendquery.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));

		// The blank line aside, this builds the same two-field request as userquery but against a
		// different path.
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 好友申请
	 */
	public Response applyFriend(String phonenum, String password, String fdmobile) {
		String url = getUrl("/fdapplyfor.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("fdmobile", fdmobile));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 修改用户信息(昵称，性别，地址，生日，请求添加好友设置 )
	 */
	public Response updateUser(String phonenum, String password, String nickname, String gender, String birthday,
			String address, String flowsee) {
		// All seven values are added even when null or empty. Unlike gameexchange, no field is
		// left out, so the server receives every key on each update.
		String url = getUrl("/userupdate.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("nickname", nickname));
		pairs.add(new BasicNameValuePair("gender", gender));
		pairs.add(new BasicNameValuePair("birthday", birthday));
		pairs.add(new BasicNameValuePair("address", address));
		pairs.add(new BasicNameValuePair("flowsee", flowsee));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 流量余量少，系统通知开关修改
	 */
	public Response flowwarnupdate(String phonenum, String password, String flowwarn) {
		String url = getUrl("/flowwarnupdate.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("flowwarn", flowwarn));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 系统消息查询
	 */
	public Response sysmessagequery(String phonenum, String password, String today) {
		// "today" is forwarded as the caller formats it; no date is computed or checked here.
		String url = getUrl("/sysmessagequery.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("today", today));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 消息提醒 开关
	 */

	public Response msgcount(String phonenum, String password, String type) {
		// "type" is forwarded untouched. The same key name is also used by sysmsgupdatetotal and
		// actmessageadd, each on its own path.
		String url = getUrl("/msgcount.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("type", type));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 修改消息状态
	 */

	public Response sysmessageupdate(String phonenum, String password, String msgid, String msgstatus) {
		// msgid and msgstatus together pick the message and its new state; both go out as the
		// caller gives them.
		String url = getUrl("/sysmessageupdate.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("msgid", msgid));
		pairs.add(new BasicNameValuePair("msgstatus", msgstatus));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 邀请玩游戏
	 */
	public Response invitegame(String phonenum, String password, String fdmobile, String gametype) {
		String url = getUrl("/invitegame.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("fdmobile", fdmobile));
		pairs.add(new BasicNameValuePair("gametype", gametype));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 流量订单查询
	 */

	public Response orderquery(String phonenum, String password) {
		String url = getUrl("/orderquery.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 好友请求
	 */
	public Response queryfdapplyfor(String phonenum, String password) {
		String url = getUrl("/queryfdapplyfor.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 反馈意见
	 */
	public Response feedback(String phonenum, String password, String content) {
		String url = getUrl("/feedbackadd.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		// The content argument is sent under the key "leavemsg", not "content".
		pairs.add(new BasicNameValuePair("leavemsg", content));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 上传头像
	 */
	public Response headupload(String mobile, String password, byte[] item) {
		// Here the credentials travel in the query string instead of the body. Uri.encode escapes
		// reserved characters, so "a b+c" becomes "a%20b%2Bc", and only the image goes in the
		// multipart body under the part name "item".
		String url = getUrl("/headupload.do?mobile=" + Uri.encode(mobile) + "&password=" + Uri.encode(password));

		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		ByteArrayBody bab = new ByteArrayBody(item, "tmp.png");
		reqEntity.addPart("item", bab);
		return executePostFile(url, reqEntity);
	}

	/**
	 * 玩游戏
	 */
	public Response playgame(String phonenum, String password, String option, String flow) {
		String url = getUrl("/playgame.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		// option and flow are sent as strings; any numeric meaning is left to the server.
		pairs.add(new BasicNameValuePair("option", option));
		pairs.add(new BasicNameValuePair("flow", flow));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 游戏记录查询
	 */
	public Response gamerecordquery(String phonenum, String password, String gametype) {
		String url = getUrl("/gamerecordquery.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("gametype", gametype));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * Uses getUrl2 instead of getUrl, and the action is fixed in the query string while "type"
	 * travels in the body.
	 */
	public Response getRule(String type) {
		String url = getUrl2("/RuleServlet?action=queryRule");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("type", type));
		Response response = executePost(url, pairs);
		return response;
	}

	public Response getPlayAct() {
		// The pair list stays empty, so the post carries no form fields; only the query string
		// selects the action.
		String url = getUrl2("/ActServlet?action=getAct");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 流量警报
	 */
	public Response warnnote(String phonenum, String password) {
		// Takes just the two credential fields, like orderquery and queryfdapplyfor.
		String url = getUrl("/warnnote.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 记录点击\软件刚开启抵用数据
	 */
	public Response recordlogin(String phonenum, String password) {
		// Gathers the same identifiers as login, including the UUID fallback for an empty
		// subscriber ID, but it does not run the emulator check first.
		String url = getUrl("/recordlogin.do");

		String imsi = "";
		try {

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// An exception here is swallowed and leaves imsi as "", which the fallback below then
			// replaces with the UUID text.
			imsi = tm.getSubscriberId();

		} catch (Exception e) {

		}

		DeviceUuidFactory dFactory = new DeviceUuidFactory(context);
		String imei = dFactory.getDeviceUuid().toString();

		if (TextUtils.isEmpty(imsi))
			imsi = imei;
		System.out.println("imsi:" + imsi + ",imei:" + imei);

		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("model", Build.MODEL));
		pairs.add(new BasicNameValuePair("imsi", imsi));
		pairs.add(new BasicNameValuePair("imei", imei));

		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 记录时间
	 */
	public Response pagevisit(String phonenum, String password, String pagename, String visittime,
			String remaintime) {
		// visittime and remaintime are passed as strings; no duration arithmetic happens on the
		// client side.
		String url = getUrl("/pagevisit.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("pagename", pagename));
		pairs.add(new BasicNameValuePair("visittime", visittime));
		pairs.add(new BasicNameValuePair("remaintime", remaintime));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 玩游戏领取抵用流量
	 */
	public Response drawgame(String phonenum, String password, String msgid, String jl) {
		// "jl" is sent under that exact key alongside the message id; the name is kept as the
		// server expects it.
		String url = getUrl("/drawgame.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("msgid", msgid));
		pairs.add(new BasicNameValuePair("jl", jl));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 流量兑换
	 */
	public Response gameexchange(String phonenum, String password, String fdmobile) {
		String url = getUrl("/gameexchange.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		// fdmobile is left out entirely when it is null or "", so the server sees no such key
		// rather than an empty one. For example "" sends two fields and "123" sends three.
		if (fdmobile != null && !fdmobile.equals("")) {
			pairs.add(new BasicNameValuePair("fdmobile", fdmobile));
		}
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 套餐流量预约
	 */
	public Response nextmonth(String phonenum, String password, String flow, String nextmonth) {
		String url = getUrl("/nextmonth.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("flow", flow));
		// The nextmonth argument is sent under the key "nexttime".
		pairs.add(new BasicNameValuePair("nexttime", nextmonth));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 赠送流量收到流量
	 */
	public Response drawblag(String phonenum, String password, String fdmobile) {
		// Same three-field shape as delFriend and applyFriend, posted to its own path.
		String url = getUrl("/drawblag.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("fdmobile", fdmobile));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 好友请求全部变
	 */
	public Response sysmsgupdatetotal(String phonenum, String password, String type) {
		// Same shape as msgcount; only the path differs.
		String url = getUrl("/sysmsgupdatetotal.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("type", type));
		Response response = executePost(url, pairs);
		return response;
	}

	public Response getwelcomPage(String type) {
		// Like getPlayAct, this goes through getUrl2 with the action in the query, but it also
		// adds a "type" field.
		String url = getUrl2("/ActServlet?action=getWelcom");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("type", type));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 中继赠送流量
	 */
	public Response relaysendmsg(String phonenum, String password, String fdmobile) {
		// The relay methods post to a fixed absolute URL and bypass getUrl. Only the caller's
		// number is passed through AES.Encrypt, while password and fdmobile go as given.
		String url = "http://relay.example/ssq/interface.do?action=relaysendmsg";
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", AES.Encrypt(phonenum)));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("fdmobile", fdmobile));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 发布游戏
	 */
	public Response gamesend(String fromuser) {
		String url = "http://relay.example/ssq/interface.do?action=pulish";
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// The fromuser argument is encrypted and sent under "mobile", the same key the other relay
		// calls use for the caller.
		pairs.add(new BasicNameValuePair("mobile", AES.Encrypt(fromuser)));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 中继拉取头像
	 */
	public Response relayfriendhead(String phonenum) {
		String url = "http://relay.example/ssq/interface.do?action=getIcons";
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// A single encrypted "mobile" field; the action in the query picks the operation.
		pairs.add(new BasicNameValuePair("mobile", AES.Encrypt(phonenum)));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 中继获取赠送流量
	 */
	public Response relaycoming(String phonenum, String fromuser) {
		String url = "http://relay.example/ssq/interface.do?action=replay";
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// This relay call uses the key "phone" instead of "mobile", and it encrypts both numbers.
		pairs.add(new BasicNameValuePair("phone", AES.Encrypt(phonenum)));
		pairs.add(new BasicNameValuePair("fromuser", AES.Encrypt(fromuser)));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 中继服务器时间
	 */
	public Response relaysendtime(String phonenum) {
		String url = "http://relay.example/ssq/interface.do?action=gettime";
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// Same single-field shape as relayfriendhead, with the action in the query set to gettime.
		pairs.add(new BasicNameValuePair("mobile", AES.Encrypt(phonenum)));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 流量到账
	 */
	public Response relaysuc(String phonenum, String password, String sucmobile) {
		// Although it follows the relay calls, this goes through getUrl with plain credentials, as
		// the other ".do" endpoints do.
		String url = getUrl("/relaysuc.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("sucmobile", sucmobile));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 筛子2
	 */
	public Response dicepk(String phonenum, String password, String flow, String fdmobile) {
		// Sends a stake amount and an opponent number; both are strings, and no range check
		// happens here.
		String url = getUrl("/dicepk.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("flow", flow));
		pairs.add(new BasicNameValuePair("fdmobile", fdmobile));
		Response response = executePost(url, pairs);
		return response;
	}

	public Response dicerespk(String phonenum, String password, String id) {
		// The "id" field identifies the item to act on, as in deletedicepk, sumgamedelete and
		// gamerecordupdate.
		String url = getUrl("/dicerespk.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("id", id));
		Response response = executePost(url, pairs);
		return response;
	}

	public Response querydicepk(String phonenum, String password) {
		String url = getUrl("/querydicepk.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		Response response = executePost(url, pairs);
		return response;
	}

	public Response querydiceres(String phonenum, String password) {
		// querydiceres and querydicere post to the same path; the second only adds fdmobile to
		// narrow the request.
		String url = getUrl("/querydiceres.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		Response response = executePost(url, pairs);
		return response;
	}

	public Response querydicere(String phonenum, String password, String fdmobile) {
		String url = getUrl("/querydiceres.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("fdmobile", fdmobile));
		Response response = executePost(url, pairs);
		return response;
	}

	public Response deletedicepk(String phonenum, String password, String id, String status) {
		// id and status are both forwarded, so the server receives the status value the caller
		// chooses.
		String url = getUrl("/deletedicepk.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("id", id));
		pairs.add(new BasicNameValuePair("status", status));
		Response response = executePost(url, pairs);
		return response;
	}

	public Response queryfddiceres(String phonenum, String password) {
		// Same credential-only request as querydiceres, on a separate path.
		String url = getUrl("/queryfddiceres.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 发布健康度游戏
	 */
	public Response sumgame(String phonenum, String password, String num) {
		// num is sent as a string; any parsing happens on the server.
		String url = getUrl("/sumgame.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("num", num));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 查询健康度游戏
	 */
	public Response sumgamequery(String phonenum, String password) {
		String url = getUrl("/sumgamequery.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 删除健康度游戏
	 */
	public Response sumgamedelete(String phonenum, String password, String id) {
		// Identifies the entry by "id" with the usual credentials.
		String url = getUrl("/sumgamedelete.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("id", id));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 删除游戏记录
	 */
	public Response gamerecordupdate(String phonenum, String password, String id) {
		// Despite the path name, this sends only an id with the credentials; no new record content
		// is included.
		String url = getUrl("/gamerecordupdate.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("id", id));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 验证活动信息
	 */
	public Response actmessageadd(String phonenum, String password, String type) {
		// Same shape as msgcount and sysmsgupdatetotal, with "type" after the credentials.
		String url = getUrl("/actmessageadd.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phonenum));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("type", type));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 查询 A/B套餐
	 */
	public Response getBoolOrder(String phoneNum, String reqid) {
		// Both values go into the query string as given, without the Uri.encode step that
		// headupload applies, and the body is the empty string.
		Response result = sendPost("http://203.0.113.10/iFlow/boolOrder.do?phoneNum=" + phoneNum + "&reqID=" + reqid,
				"");
		return result;
	}

	/**
	 * 查询 分享/中继页面
	 */
	public Response getOrderFlow(String phoneNum, String password, String reqTime, String reqID) {
		// The four values are put into a fastjson object, serialized, passed through AES.Encrypt,
		// and appended as "param". The password therefore travels only inside that encrypted text.
		JSONObject json = new JSONObject();
		json.put("phoneNum", phoneNum);
		json.put("pwd", password);
		json.put("reqTime", reqTime);
		json.put("reqID", reqID);
		Response result = sendPost("http://203.0.113.10/iFlow/orderFlow.do?param=" + AES.Encrypt(json.toString()), "");
		return result;
	}

	/**
	 * 领取奖励
	 */
	public Response sendprize(String phoneNum, String password, String reqTime, String reqID) {
		// Builds the same encrypted parameter as getOrderFlow and differs only in the target path.
		JSONObject json = new JSONObject();
		json.put("phoneNum", phoneNum);
		json.put("pwd", password);
		json.put("reqTime", reqTime);
		json.put("reqID", reqID);
		Response result = sendPost("http://203.0.113.10/iFlow/prize.do?param=" + AES.Encrypt(json.toString()), "");
		return result;
	}

	/**
	 * 下载默认首页图片
	 */
	public Response loadImg(String type, String status) {
		// Carries no credentials, only the type and status filters.
		String url = getUrl("/actquery.do");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("type", type));
		pairs.add(new BasicNameValuePair("status", status));
		Response response = executePost(url, pairs);
		return response;
	}

	/**
	 * 判断 此设备是否存在 cpu 是否为arm
	 */
	public static boolean isEmulator(Context context) {
		// Runs cat on /proc/cpuinfo in a child process, joins all lines with no separator,
		// lowercases the text, then uses substring tests. Any IOException leaves cpuInfo empty,
		// which fails the "arm" test and returns true, so a read failure counts as an emulator.
		boolean result = false;
		String cpuInfo = "";
		try {
			String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
			ProcessBuilder cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			BufferedReader responseReader = null;
			try {
				StringBuffer sb = new StringBuffer();
				String readLine = "";
				responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(),
						"utf-8"));
				while ((readLine = responseReader.readLine()) != null) {

					sb.append(readLine);
				}

				cpuInfo = sb.toString().toLowerCase();
			} finally {
				// The finally block destroys the process and closes the reader even if reading
				// throws. An IOException from close is caught by the outer handler.
				process.destroy();
				if (responseReader != null) {
					responseReader.close();
				}
			}
		} catch (IOException ex) {
		}
		boolean arm = cpuInfo.contains("arm");
		boolean intel = cpuInfo.contains("intel");
		boolean amd = cpuInfo.contains("amd");

		// Returns true if "arm" is missing or if "intel" or "amd" appears anywhere in the text.
		// For example "processor : ARMv7" lowercases to contain "arm" and neither other word, so
		// the result is false.
		if (!arm || intel || amd) {
			result = true;
		}

		return result;
	}

	/**
	 * 判断 此设备是否存在 imei 是否为 全零
	 */
	public static boolean isEmulator1(Context context) {
		// Returns true when the telephony device ID equals the fixed value compared against below,
		// or when Build.MODEL is exactly "sdk" or "google_sdk".
		boolean result = false;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw without the phone-state permission. Because the model test
			// shares this try, such an exception also skips the model test, and the method returns
			// false.
			String imei = tm.getDeviceId();
			if (imei != null && imei.equals("000000000000000")) {
				result = true;
			}

			if (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk")) {
				result = true;
			}

		} catch (Exception e) {

		}

		return result;
	}
}
