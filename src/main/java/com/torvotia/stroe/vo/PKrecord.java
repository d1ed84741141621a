/*
 * Serializable record of one entry: id, mobile numbers, flow amount, status strings, nickname,
 * head path, win count and result.
 */
package com.torvotia.stroe.vo;

import java.io.Serializable;

public class PKrecord implements Serializable{

	public int id;
	public String mobile;
	public String soursenum;
	public int flow;
	public String acceptnum;
	public String createTime;
	public String status;
	public String send_get_status;
	public String nickname;
	public String fdheadpath;
	public String fdmobile;
	public String fdnum;
	public String mynum;
	
	public int winnum;
	public String res;
}
