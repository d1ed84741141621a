/*
 * Plain holder of order fields, all public strings, including price.
 */
package com.torvotia.stroe.view;

public class OrderInfo {

	public String mobile;
	public String content;
	public String type;
	public String createTime;
	public String price;
	public String flowchange;
}
