/*
 * Token response made of status, msg and a list of TokenInfo entries, each with a token string and
 * two long times.
 */
package com.lanranor.dkzj.info.login;

import java.util.ArrayList;

public class TokenBody {

    public String status;
    public String msg;
    public ArrayList<TokenInfo> body;

    //token令牌;
    public class TokenInfo
    {
        //用户token;
        public String token1;
        //token创建时间;
        public long cretime;
        //token激活时间;
        public long activeTime;
    }
}
