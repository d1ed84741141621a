// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written for this app.
package com.tencent.android.tpush;

public class XGPushShowedResult {
	private long msgId;
	private String title;
	private String content;
	private int notificationActionType;
	private String activity;

	public XGPushShowedResult(long msgId, String title, String content,
			int notificationActionType, String activity) {
		this.msgId = msgId;
		this.title = title;
		this.content = content;
		this.notificationActionType = notificationActionType;
		this.activity = activity;
	}

	public long getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getNotificationActionType() {
		return notificationActionType;
	}

	public String getActivity() {
		return activity;
	}

	@Override
	public String toString() {
		return "XGPushShowedResult [msgId=" + msgId + ", title=" + title
				+ ", content=" + content + ", notificationActionType="
				+ notificationActionType + ", activity=" + activity + "]";
	}
}
