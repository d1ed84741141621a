/*
 * Plain data holder for an offer's total, used and remaining amounts, kept both as floats and as
 * string forms.
 */
package com.torvotia.stroe.vo;

public class Flow {
	public String offerName;
	public String accuName;
	public float cumulationTotal;
	public float cumulationAlready;
	public float cumulationLeft;
	
	public String scumulationTotal;
	public String scumulationAlready;
	public String scumulationLeft;

	@Override
	public String toString() {
		// Prints only the float amounts; the three string copies are left out.
		return "Flow [offerName=" + offerName + ", accuName=" + accuName
				+ ", cumulationTotal=" + cumulationTotal
				+ ", cumulationAlready=" + cumulationAlready
				+ ", cumulationLeft=" + cumulationLeft + "]";
	}
	
	
	
}
