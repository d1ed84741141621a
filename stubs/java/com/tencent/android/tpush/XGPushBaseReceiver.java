// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written for this app.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	private static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	private static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (ACTION_PUSH_MESSAGE.equals(action)) {
			onTextMessage(context, new XGPushTextMessage(
					intent.getStringExtra("content"),
					intent.getStringExtra("title"),
					intent.getStringExtra("custom_content")));
		} else if (ACTION_FEEDBACK.equals(action)) {
			switch (intent.getIntExtra("feedback", 0)) {
			case 1:
				onNotifactionClickedResult(context, new XGPushClickedResult(
						intent.getLongExtra("action_type", 0L),
						intent.getStringExtra("title"),
						intent.getStringExtra("content"),
						intent.getStringExtra("custom_content")));
				break;
			case 2:
				onNotifactionShowedResult(context, new XGPushShowedResult(
						intent.getLongExtra("msg_id", 0L),
						intent.getStringExtra("title"),
						intent.getStringExtra("content"),
						intent.getIntExtra("notification_action_type", 0),
						intent.getStringExtra("activity")));
				break;
			case 3:
				// Passes an empty XGPushRegisterResult, whereas the XG SDK fills it with the
				// device token.
				onRegisterResult(context, intent.getIntExtra("error_code", 0),
						new XGPushRegisterResult());
				break;
			default:
				break;
			}
		}
	}

	public abstract void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt);

	/**
	 * This stub's onReceive never calls this or the two tag callbacks, unlike the XG SDK receiver,
	 * which does.
	 */
	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode,
			String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode,
			String tagName);

	public abstract void onNotifactionClickedResult(Context context,
			XGPushClickedResult message);

	public abstract void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message);

	public abstract void onTextMessage(Context context,
			XGPushTextMessage message);
}
