/*
 * Plain holder for one priced item; flow_type starts empty and the other fields start unset.
 */
package com.torvotia.stroe.vo;

/**
 * 流量计费提示，话费充值提示信息
 *
 */
public class FlowInfo {
	public String flow_type="";
	public String type;
	public int flow;
	public String explain;
	public int price;
	public int id;
}
