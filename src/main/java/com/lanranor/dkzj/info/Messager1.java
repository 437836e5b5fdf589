package com.lanranor.dkzj.info;

/**
 * 投诉评分 item的model实体类
 */
public class Messager1 {
    /**
     * Boxed Integer, so cid may be null, and unboxing a null cid throws NullPointerException.
     */
    public Integer cid;
    /**字符串的内容*/
    public String content;
    public int responseCode;
    /**字符串的名称*/
    public String trueName;
    /**大图的地址url*/
    public String user_img;
    /**整形值 收获到的赞的数字*/
    public long zanNum;
    /**zanStatus的值0或者1*/
    public int zanStatus;


}
