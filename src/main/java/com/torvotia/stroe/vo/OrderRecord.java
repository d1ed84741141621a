/*
 * Plain record of an order's mobile, payment, product, order number and password fields, all
 * strings.
 */
package com.torvotia.stroe.vo;

public class OrderRecord {
	public String mobile;
	public String payway;
	public String proid;
	public String ordernum;
	public String paytype;

	public String password;
	
}
