/*
 * Forwards the network availability check for a context unchanged to NetUtil.
 */
package com.torvotia.stroe.updatea;

import android.content.Context;

import com.torvotia.stroe.net.NetUtil;

public class Network {

	public static boolean checkNetworkAvailable(Context context) {
		return NetUtil.checkNetworkAvailable(context);
	}
}
