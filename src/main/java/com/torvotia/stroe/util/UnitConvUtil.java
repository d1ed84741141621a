/*
 * Formats traffic amounts as strings with K, M or G suffixes, dividing by 1024 per step.
 */
package com.torvotia.stroe.util;

import java.text.DecimalFormat;

//数据流量单位操作类
public class UnitConvUtil {
	private static DecimalFormat fnum = new DecimalFormat("##0.0");
	public static String delFloat(float f){		
		String str;
		str=f+"K";
		
		// For example, 1500 gives 1500/1024 ≈ 1.46, formatted as "1.5M". Above 999*1024, the G
		// branch below overrides this.
		if (f>999) {//参考下面计算大小换算	
			str=fnum.format(f/1024)+"M";			
		}
	    if (f>999*1024){
	    	str=fnum.format(f/1048576)+"G";
	    	}
	    	
	    
		return str;	
		
	}
	public static String delFloat3(int f){		
		String str;
		str=f+"M";
		
		if (f>1024) {//参考下面计算大小换算	
			// f/1024 is integer division, so 3000 gives "2G".
			for (int i = 0; i < 100; i++) {
				str=fnum.format(f/1024)+"G";
				if (i==f/1024) {
					str=i+"G";
					return str;
				}
			}
	}
		return str;	
		
	}
	public static String delFloat2(int f){		
		String str;
		str=f+"M";
		
		if (f>999) {//参考下面计算大小换算	
			str=fnum.format(f/1024f)+"G";			
		}    
		return str;	
		
	}
}
