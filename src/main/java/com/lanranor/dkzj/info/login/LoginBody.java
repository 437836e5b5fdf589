/*
 * Login response made of status, msg and a list of LoginInfo entries.
 */
package com.lanranor.dkzj.info.login;

import java.util.ArrayList;

public class LoginBody {


    public String status;
    public String msg;
    public ArrayList<LoginInfo> body;
    
    //用户信息;
    public class LoginInfo
    {
    	//用户id;
    	public long uid;
    	//好友消息;
    	public long messageStatus;
    	//饮食精灵;
    	public long meteStatus;
    }
}
