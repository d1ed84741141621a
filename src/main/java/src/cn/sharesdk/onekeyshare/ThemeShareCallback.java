/*
 * Single-method callback that receives share data keyed by platform, each platform with its own
 * name-to-value map.
 */
package src.cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	/**
	 * 确定分享的回调
	 * @param shareData
	 */
	void doShare(HashMap<Platform, HashMap<String,Object>> shareData);
}
