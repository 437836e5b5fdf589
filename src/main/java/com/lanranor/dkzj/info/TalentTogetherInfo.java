/*
 * Holds a talent collection detail response: each BodyBean is a post with its sending user, texts,
 * honor and tag, like, read and comment counts, share data, a list of accessory strings and a list
 * of CommentsBean replies. All nested types are static, so they can be created without an outer
 * instance.
 */
package com.lanranor.dkzj.info;

import java.util.List;

/**
 * 才人集合的详情信息
 */
public class TalentTogetherInfo {

    public String status;
    public String msg;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public List<BodyBean> body;

    public static class BodyBean {
        public String title;
        public String context;
        public SendUserBean sendUser;
        public String honor;//头衔 'broadcaster','talker' ,'Second','Third', 'first',
        public String tag;
        public String zy;
        public int accessoryStatus;//accessorys里是否需要显示视频图片
        public String addTime;
        public String signature;
        public String shareImg;
        public int zanStatus;
        public int zanNum;
        public int readNum;
        public String shareUrl;
        public int cNum;
        public int pId;
        public List<String> accessorys;
        public List<CommentsBean> comments;
    }

    public static class SendUserBean {
        public int uid;
        public String trueName;
        public String userImg;
    }

    /**
     * cid is a String here, while uid in SendUserBean is an int.
     */
    public static class CommentsBean {

        public String img;
        public String cid;
        public String trueName;
        public String content;
        public int zanStatus;
        public int zanNum;
        public String time_diff;
    }


}
