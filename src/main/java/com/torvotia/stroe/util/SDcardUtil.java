/*
 * Reports whether external storage is mounted, returning true only for MEDIA_MOUNTED, so read-only
 * media count as unavailable.
 */
package com.torvotia.stroe.util;

import android.os.Environment;

/**
 * 方法说明：sd卡处理的一些方法
 */
public class SDcardUtil {
	/**
	 * 判断sdcard存在不存在
	 * @return
	 */
	public static boolean isSDCardAvailable() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		return false;
	}
}
