/*
 * Plain holder for a user profile: an id, a verification flag, text fields, long counters and an
 * access token, all public and set without checks.
 */
package com.lanranor.dkzj.info.login;

public class SinaInfo {
	
	 public long uid;
     
     public boolean verified;
     
     /**
      * 微博昵称
      */
     public String screen_name;
     
     /**
      * 地址
      */
     public String location;
     
     /**
      * 描述
      */
     public String description;
     
     /**
      * 头像地址
      */
     public String profile_image_url;
     
     /**
      * 粉丝数
      */
     public long followers_count;
     
     /**
      * 关注数
      */
     public long friends_count;
     
     /**
      * 微博数
      */
     public long statuses_count;
     
     /**
      * 收藏数
      */
     public long favourites_count;
     
     /**
      * 授权码
      */
     public String access_token;

     /**
      * 性别
      */
     public long gender;
}
