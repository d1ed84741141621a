/*
 * Plain holder for one menu entry: a name plus int icon and background values.
 */
package com.torvotia.stroe.vo;

/**
 * 首页的九宫格菜单
 *
 */
public class HomeMenu {
	public String name;
	public int icon;
	public int backGround;
}
