// Stand-in for the ShareSDK framework (cn.sharesdk.framework), written for this app.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
