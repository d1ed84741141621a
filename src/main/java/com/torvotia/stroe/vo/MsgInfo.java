package com.torvotia.stroe.vo;

/** A promotion message received by push and kept in msg2.db. */
public class MsgInfo {
	public int id;
	public String title;
	public String content;
	public String url;
	/** "0" unread, "1" read */
	public String state;
	/** yyyy-MM-dd HH:mm */
	public String time;
}
