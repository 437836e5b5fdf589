/*
 * Flat set of public String fields for a user profile; every value, even level, gender and the vip
 * flags, is kept as text.
 */
package com.lanranor.dkzj.info.login;

public class QQinfo {
	
	public String city;

	public String profile_image_url;

	public String vip;

	public String level;

	public String province;

	public String is_yellow_vip;

	public String is_yellow_year_vip;

	public String gender;

	public String msg;

	public String screen_name;

	public String yellow_vip_level;
}
