/*
 * Holds one month's label and the flow used in that month.
 */
package com.torvotia.stroe.view;

public class SixMonth {
  
	public String month;
	public float useflow;
}
