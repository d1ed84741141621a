// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written for this app.
package com.tencent.android.tpush;

public class XGPushTextMessage {
	private String content;
	private String title;
	private String customContent;

	public XGPushTextMessage(String content, String title, String customContent) {
		this.content = content;
		this.title = title;
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushTextMessage [title=" + title + ", content=" + content
				+ ", customContent=" + customContent + "]";
	}
}
