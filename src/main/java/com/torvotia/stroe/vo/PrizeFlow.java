package com.torvotia.stroe.vo;

/** A prize of the prize campaign: its name and the quantity text. */
public class PrizeFlow {
	private String name;
	private String count;

	public PrizeFlow(String name, String count) {
		this.name = name;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}
}
