/*
 * Serializable message record with string fields plus two integer identifiers, msgId and id.
 */
package com.torvotia.stroe.view;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Msginfo implements Serializable {

	public String mobile;
	public String type;
	public String content;
	public String createTime;
	public String msgStatus;
	public String fdStatus;
	public int msgId;
	public int id;

	public String sType;
}
