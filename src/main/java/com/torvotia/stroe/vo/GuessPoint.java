/*
 * Pairs a point label with a flow value and tracks whether that pair is selected.
 */
package com.torvotia.stroe.vo;

public class GuessPoint {
	private String point;
	private String flow;
	/**
	 * Starts false, and the constructor does not set it, so it changes only through setSelected.
	 */
	private boolean selected = false;
	
	public GuessPoint(String point, String flow)
	{
		this.point = point;
		this.flow = flow;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getFlow() {
		return flow;
	}
	public void setFlow(String flow) {
		this.flow = flow;
	}
	
	public boolean isSelected(){
		return selected;
	}
	public void setSelected(boolean sel){
		selected=sel;
	}
}
