/*
 * Plain holder for a card's remaining amount and expiry detail, both strings.
 */
package com.torvotia.stroe.vo;

/**
 * saas话卡流量结果
 *
 */
public class FlowCard {
	public String flow_left;
	public String exp_date_detail;
}
