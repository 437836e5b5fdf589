/*
 * Holds a status, message and paged body of reply entries; each entry (Objs) has a sender, an
 * optional reply target, picture descriptions and a list of child replies (CommentSon) that reuse
 * the same SendUser, ReplyUser and PicDesc classes. All nested classes are non-static inner
 * classes, so they can only be created through an enclosing CommentReplyInfo.
 */
package com.lanranor.dkzj.info;

import java.util.ArrayList;

public class CommentReplyInfo {

    public String status;
    public String msg;
    public ArrayList<CommentReplyBody> body;
    public class CommentReplyBody{
        public ArrayList<Objs> objs;
        public long pageSize;
        public long totalPage;
        public long rows;

    }

    public class Objs{

        public SendUser sendUser;
        public String content;
        public long cid;
        public ReplyUser replyUser;
        public String type;
        public String time;
        public long zanNum;
        public int zanStatus;
        public ArrayList<PicDesc> picDesc;
        public ArrayList<CommentSon> commentSon;

        /**
         * Returns a new, empty SendUser bound to the same enclosing CommentReplyInfo as this Objs;
         * it neither reads nor sets the sendUser field, and each call yields a separate object.
         */
        public SendUser getInstance() {
            return new SendUser();
        }

    }

    public class SendUser{

        public long uid;
        public String userName;
        public String userImg;

    }

    public class ReplyUser{

        public long uid;
        public String userName;
        public String userImg;

    }

    public class PicDesc{

        public String comtent;
        public String accessory;

    }

    public class CommentSon{

        public SendUser sendUser;
        public String content;
        public long csId;
        public ReplyUser replyUser;
        public ArrayList<PicDesc> picDesc;

    }
}
