/*
 * Flat user summary with strings, an unread count and a login flag.
 */
package com.lanranor.dkzj.info.login;

public class UserInfo2 {
	public String role;
	public String nutrition;
	public String coupon;
	public String trueName;
	public String userImg;
	public int unReadNum;
	public boolean login;
}
