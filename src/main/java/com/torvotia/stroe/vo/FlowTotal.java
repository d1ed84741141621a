/*
 * Holds used, total, remaining and main remaining amounts as doubles, all starting at zero;
 * toString prints all four.
 */
package com.torvotia.stroe.vo;

/**
 * 剩余流量
 *
 */

public class FlowTotal {
	public double used=0;
	/**总共签约流量*/
	public double total=0;
	/**剩余流量*/
	public double left=0;
	
	/**剩余主流量*/
	public double total_dx=0;
	
	@Override
	public String toString() {
		return "FlowTotal [used=" + used + ", total=" + total + ", left="
				+ left + ", total_dx=" + total_dx + "]";
	}
}
