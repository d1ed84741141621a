/*
 * Plain parameter holder carrying a mobile number and a nickname.
 */
package com.torvotia.stroe.view;

public class InviteFriendParam {

	public String mobile;
	public String nickname;
}
