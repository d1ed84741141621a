// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written for this app.
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private long actionType;
	private String title;
	private String content;
	private String customContent;

	public XGPushClickedResult(long actionType, String title, String content,
			String customContent) {
		this.actionType = actionType;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public long getActionType() {
		return actionType;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [actionType=" + actionType + ", title="
				+ title + ", content=" + content + ", customContent="
				+ customContent + "]";
	}
}
