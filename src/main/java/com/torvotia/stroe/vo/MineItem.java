/*
 * Plain holder for a menu item's name and its int icon value.
 */
package com.torvotia.stroe.vo;

/**
 * 我的菜单项目
 *
 */
public class MineItem {
	public String name;
	public int icon;
}
