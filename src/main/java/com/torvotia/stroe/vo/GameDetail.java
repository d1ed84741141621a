/*
 * Plain record of one game entry; interact starts empty rather than null.
 */
package com.torvotia.stroe.vo;

public class GameDetail {
	public int id;
	public String gametype;
	public String mobile;
	public String interact="";
	public String status;
	public int flowchange;
	public String createTime;
}
