package com.torvotia.stroe.vo;

/**
 * 首页弹窗
 *
 */
public class HomeImg {
	/**
	 * The image is held as an int value, not as a Bitmap.
	 */
	public int backGround;//当前方向的图片
}
