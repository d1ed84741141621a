/*
 * Plain profile record with a score, contact and personal strings, counters and operator fields,
 * all public and unset at creation.
 */
package com.torvotia.stroe.vo;

public class User {
	public int score;
	public String birthday;
	public String gender;
	public String address;
	public String mobile;
	public String nickname;
	public String headpath;
	public int warnnum;
	public int virtualflow;
	public String operator;
	public String flowsee;
	
	
}
