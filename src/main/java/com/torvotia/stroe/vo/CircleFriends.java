package com.torvotia.stroe.vo;

import java.io.Serializable;

/** A friend of the friend circle (DB table bt_firend). */
public class CircleFriends implements Serializable {
	private static final long serialVersionUID = 1L;
	public String fdmobile;
	public String nickname;
	public int score;
	public String remark;
	public String fdheadpath;
	public int winnum;
	/** index letter of the sorted list, "#" for digits */
	public String mark;
	/** PK state: "N" challenged, "G" waiting, empty otherwise */
	public String state;
	public boolean selected;

	public String getMark() {
		return mark;
	}
}
