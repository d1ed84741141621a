/*
 * Holds one guess record as a plain bean: an id, a mobile number, a status, two int flow amounts,
 * two number strings and a creation time. Each field sits behind a getter and setter with no
 * checks or conversion.
 */
package com.torvotia.stroe.vo;

public class GuessRecord {
	private int id;
	private String mobile;
	private String status;
	/**
	 * Both flow amounts are plain ints; no unit or range is enforced here.
	 */
	private int resflow;
	private int gameflow;
	private String createTime;
	private String resnum;
	private String gamenum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getResflow() {
		return resflow;
	}

	public void setResflow(int resflow) {
		this.resflow = resflow;
	}

	public int getGameflow() {
		return gameflow;
	}

	public void setGameflow(int gameflow) {
		this.gameflow = gameflow;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getResnum() {
		return resnum;
	}

	public void setResnum(String resnum) {
		this.resnum = resnum;
	}

	public String getGamenum() {
		return gamenum;
	}

	public void setGamenum(String gamenum) {
		this.gamenum = gamenum;
	}
}
