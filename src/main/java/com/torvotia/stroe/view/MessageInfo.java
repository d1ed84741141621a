/*
 * Serializable record pairing a mobile number and status with a nested Msginfo.
 */
package com.torvotia.stroe.view;

import java.io.Serializable;

@SuppressWarnings("serial")
public class MessageInfo implements Serializable{

	public String fdmobile;
	public String fdStatus;
	public String changeflow = "";
	public String interact = "";
	public Msginfo msginfo;
}
