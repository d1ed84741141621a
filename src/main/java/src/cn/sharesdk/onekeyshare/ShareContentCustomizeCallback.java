package src.cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 分享内容定制回调 */
public interface ShareContentCustomizeCallback {

	/**
	 * 分享前回调
	 * @param platform	即将分享的平台
	 * @param paramsToShare 即将分享的内容
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
