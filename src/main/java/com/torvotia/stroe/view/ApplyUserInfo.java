package com.torvotia.stroe.view;

/**
 * Public mutable fields with no checks; any field may be null.
 */
public class ApplyUserInfo {
	public String fdmobile;//手机
	public String remark;//备注
	public String nickname;//昵称
	public String fdMsg;//留言信息
	public String id;//消息id
	public String fdheadpath;//头像
	public String fdStatus;

}
