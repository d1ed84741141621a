/*
 * Holds a remaining amount with its date kept in several forms.
 */
package com.torvotia.stroe.vo;

/**
 * 历史记录的剩余流量
 *
 */
public class HistoryFlow {
	public float left=0;
	public String date;
	
	public int intdate;
	public int time;
	public String refDate;
	
	
	
	/**
	 * Prints only left and date; intdate, time and refDate are left out.
	 */
	@Override
	public String toString() {
		return "HistoryFlow [left=" + left + ", date=" + date + "]";
	}
}
