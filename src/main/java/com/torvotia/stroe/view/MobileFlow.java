/*
 * Plain holder of eight strings: names, start and end time, unit, and total, used and remaining
 * amounts.
 */
package com.torvotia.stroe.view;

public class MobileFlow {
	public String accuName;
	public String offerName;
	public String startTime;
	public String endTime;
	public String unitName;
	public String cumulationTotal;
	public String cumulationAlready;
	public String cumulationLeft;
}
