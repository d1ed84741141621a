/*
 * Holds a rule's type, content and type name; either build it empty and assign the fields, or pass
 * all three.
 */
package com.torvotia.stroe.vo;

public class Rule {
	public String type;
	public String content;
	public String type_name;
	
	public Rule() {
		super();
	}
	
	public Rule(String type, String content, String type_name) {
		super();
		this.type = type;
		this.content = content;
		this.type_name = type_name;
	}
	
}
