/*
 * Serializable holder for a phone, an add time and an icon, all strings.
 */
package com.torvotia.stroe.vo;

import java.io.Serializable;

/**
 * 接力棒左上角的头像
 * 
 */
public class RelayHead implements Serializable{
	public String phone;
	public String addtime;
	public String icon;
	
}
