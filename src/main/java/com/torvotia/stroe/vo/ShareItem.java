/*
 * Plain holder for a share entry's name plus int icon and background values.
 */
package com.torvotia.stroe.vo;

/**
 * 分享的数据包
 *
 */
public class ShareItem {
	public String name;
	public int icon;
	public int backGround;
}
