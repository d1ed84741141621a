// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written for this app.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

	@Override
	public String toString() {
		return "XGPushRegisterResult []";
	}
}
