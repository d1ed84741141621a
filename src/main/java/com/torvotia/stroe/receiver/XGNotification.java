/*
 * A plain holder for one push notification: each setter stores one value in its private field as
 * given, with no checks or conversion.
 */
package com.torvotia.stroe.receiver;

/**
 * 信鸽通知: a notification shown by the push service.
 */
public class XGNotification {
	private long msg_id;
	private String title;
	private String content;
	private int notificationActionType;
	private String activity;
	/**
	 * Kept as a string; no date parsing happens here.
	 */
	private String update_time;

	public void setMsg_id(long msg_id) {
		this.msg_id = msg_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNotificationActionType(int notificationActionType) {
		this.notificationActionType = notificationActionType;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
