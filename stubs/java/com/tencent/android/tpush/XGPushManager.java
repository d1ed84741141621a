// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written for this app.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	/**
	 * There is no push server: the callback is answered at once, on the calling thread, with the
	 * account as the token.
	 */
	public static void registerPush(Context context, String account,
			XGIOperateCallback callback) {
		if (callback != null) {
			callback.onSuccess(account, 0);
		}
	}
}
