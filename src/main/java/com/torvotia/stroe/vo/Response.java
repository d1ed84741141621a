/*
 * Holds a reply's code and result text; code starts at -1 and result starts empty until they are
 * assigned.
 */
package com.torvotia.stroe.vo;

/** json字符串  新增排除
 *  {"code":0,"result":"执行成功"}
 *
 */

public class Response {
	public int code=-1;
	public String result="";
	
	@Override
	public String toString() {
		return "Response [code=" + code + ", result=" + result + "]";
	}
	
}
