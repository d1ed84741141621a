// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written for this app.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
