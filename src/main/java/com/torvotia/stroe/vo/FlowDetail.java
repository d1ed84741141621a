/*
 * Serializable record of one resource line; the name defaults to empty, and the amounts and state
 * default to zero.
 */
package com.torvotia.stroe.vo;

import java.io.Serializable;

/**
 * 明细Vo
 *
 */
public class FlowDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	public String Ratable_Resource_name="";
	public String Product_OFF_Name;
	public long Ratable_Amount=0;
	public long Balance_Amount=0;
	public int state=0;
	
	
}
