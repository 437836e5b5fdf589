/*
 * Public-field user profile with location strings, a long sex, nickname, avatar URL, openid,
 * language and unionid, all set without checks.
 */
package com.lanranor.dkzj.info.login;

public class WeixinInfo {
	
	 public String city;
     
     public String country;
     
     public String province;
     
     public long sex;
     
     /**
      * 昵称
      */
     public String nickname;
     
     /**
      *头像地址URL
      */
     public String headimgurl;
     
     public String openid;
     
     public String language;
     
     public String unionid;
}
