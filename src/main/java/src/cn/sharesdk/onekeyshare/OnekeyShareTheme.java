package src.cn.sharesdk.onekeyshare;

/** 九宫格分享的主题样式*/
public enum OnekeyShareTheme {

	/** 灰色主题 */
	CLASSIC,
	/** 天蓝主题 */
	SKYBLUE
	
}
