/*
 * Receives callbacks from the Tencent XG push SDK and turns some of them into app actions.
 * Registration, unregistration and tag set/delete results are only logged. Clicked notifications
 * and pass-through text messages both parse the optional custom-content JSON, and a "flag_page" of
 * "friendfragment" sends the msgfinishactivity broadcast. Click handling goes further: it stores
 * an 11-character "mobile" value in account preferences and, when "state" is "1", saves the
 * notification as a MsgInfo row and broadcasts "com.erp.msg". The accountSharePrefernce field is
 * rebuilt from the callback's context in the shown and clicked callbacks.
 */
package com.torvotia.stroe.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.db.MsgDataBase;
import com.torvotia.stroe.vo.MsgInfo;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息接收器
 * 
 */

public class XGPushReceiver extends XGPushBaseReceiver {
	/**
	 * Tag used by every Log.d call in this receiver.
	 */
	public static final String LogTag = "TPushReceiver";

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		// Both arguments are needed to read the shown notification, so a null in either ends the
		// callback quietly.
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		accountSharePrefernce = new AccountSharePrefernce(context);

		// Copies the id, title, content, action type and activity of the shown notification into
		// an XGNotification.
		XGNotification notific = new XGNotification();
		notific.setMsg_id(notifiShowedRlt.getMsgId());
		notific.setTitle(notifiShowedRlt.getTitle());
		notific.setContent(notifiShowedRlt.getContent());
		notific.setNotificationActionType(notifiShowedRlt
				.getNotificationActionType());
		notific.setActivity(notifiShowedRlt.getActivity());
		// This timestamp is formatted to the second, unlike the sdf field used for clicked
		// messages, which stops at minutes.
		notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(Calendar.getInstance().getTime()));

	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// An error code of 0 means success; any other code is appended to the log text.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		// The tag name is quoted in the log text, so a null tagName appears as "null" inside the
		// quotes.
		String text = "\"" + tagName + "\"设置";
		if (errorCode == 0) {
			text += "成功";
		} else {
			text += "失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "\"" + tagName + "\"删除";
		if (errorCode == 0) {
			text += "成功";
		} else {
			text += "失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);

	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}

		accountSharePrefernce = new AccountSharePrefernce(context);
		String text = "";
		// Any action type other than 0 or 2 leaves text empty, so the closing log line carries no
		// message details.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}

		// The MsgInfo is filled before the custom content is read, with state "0" and the current
		// time as "yyyy-MM-dd HH:mm". It is only persisted further down, when "state" is "1".
		MsgInfo msg = new MsgInfo();
		msg.title = message.getTitle();
		msg.content = message.getContent();
		msg.state = "0";
		msg.time = sdf.format(new Date());
		// 获取自定义key-value
		String customContent = message.getCustomContent();

		// A null or empty custom content skips all JSON handling, and only the final log line
		// runs.
		if (customContent != null && customContent.length() != 0) {
			JSONObject obj;
			try {
				// Keys are handled in order: flag_page, then mobile, then state. A JSONException
				// jumps to the catch, so steps already done, such as a sent broadcast, are not
				// undone.
				obj = new JSONObject(customContent);
				// isNull is true both for a missing key and for a JSON null, so either case skips
				// the step.
				if (!obj.isNull("flag_page")) {
					String value = obj.getString("flag_page");
					Log.d(LogTag, "get custom value:" + value);
					if (value.equals("friendfragment")) {
						/**
						 * 发广播结束界面
						 */
						Intent finishfriend = new Intent();
						finishfriend.setAction("com.torvotia.stroe.msgfinishactivity");
						context.sendBroadcast(finishfriend);
					}
				}
				if (!obj.isNull("mobile")) {
					String value = obj.getString("mobile");
					Log.d(LogTag, "get custom value:" + value);
					// Only a value exactly 11 characters long is saved. For example, a
					// 10-character value is ignored and the stored preference keeps its previous
					// value.
					if (!value.equals("") && value.length() == 11) {
						accountSharePrefernce.setRelaysendmsg(value);
					}
				}
				
				if (!obj.isNull("state")) {
					String value = obj.getString("state");
					// The url defaults to "" when absent and is set on msg whatever the state
					// value is.
					String url = "";
					if (!obj.isNull("url")) {
						url = obj.getString("url");
					}
					msg.url = url;

					/**
					 * state为1时存入数据库，并刷新界面
					 */
					if (value.equals("1")) {
						// TextUtils.isEmpty treats both null and "" content as empty, so such
						// messages are not inserted and no refresh broadcast is sent.
						if (msg != null
								&& !TextUtils.isEmpty(msg.content)) {
							MsgDataBase msgDataBase = new MsgDataBase(
									context);
							msgDataBase.insertMsgInfo(msg);
							// 刷新list显示界面
							Intent intent = new Intent();
							intent.setAction("com.erp.msg");
							context.sendBroadcast(intent);

						} else {
							System.out.println("空的。。");
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		Log.d(LogTag, text);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Only flag_page is acted on here. The mobile and state keys handled on click are ignored
		// for text messages.
		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			JSONObject obj;
			try {
				obj = new JSONObject(customContent);
				if (!obj.isNull("flag_page")) {
					String value = obj.getString("flag_page");
					Log.d(LogTag, "get custom value:" + value);
					if (value.equals("friendfragment")) {
						/**
						 * 发广播结束界面
						 */
						Intent finishfriend = new Intent();
						finishfriend.setAction("com.torvotia.stroe.msgfinishactivity");
						context.sendBroadcast(finishfriend);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		Log.d(LogTag, text);
	}
	
	/**
	 * Shared by all click callbacks on this receiver instance. It formats to minutes, e.g.
	 * "yyyy-MM-dd HH:mm".
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Reassigned in the shown and clicked callbacks before use, so it always wraps the most recent
	 * callback's context.
	 */
	private AccountSharePrefernce accountSharePrefernce ;
}
