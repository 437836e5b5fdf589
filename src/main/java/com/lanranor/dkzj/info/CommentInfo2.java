/*
 * Holds a status, message and list of body entries with nested comments, users, picture
 * descriptions and goods, all marked Serializable so the tree can be written with Java object
 * serialization. Every nested class is a non-static inner class, so each instance carries a hidden
 * reference to an enclosing CommentInfo2 and must be created through one, as outer.new
 * CommentBody(). Serializing any nested object therefore also writes that enclosing object, which
 * works because CommentInfo2 is itself Serializable.
 */
package com.lanranor.dkzj.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentInfo2 implements Serializable{

    public String status;
    public String msg;
    public ArrayList<CommentBody> body;

    /**
     * One body entry; ids and counts are split between long and int fields, so each field's
     * declared type has to be kept when assigning values to it.
     */
    public class CommentBody implements Serializable{

        public long hfNum;
        public String shareUrl;
        public String videoUrl;
        public String thumUrl;
        public String videoUrl2;
        public String thumUrl2;
        public String type1;
        public String type2;
        public String type3;
        public long userId;
        public String userName;
        public String user_img;
        public long artcleId;
        public String mName;
        public String img;
        public String title;
        public int favouriteState;
        public int favouriteNum;
        public int shareCount;
        public String context;
        public int collection;
        public int dashang;
        public ArrayList<NiceComment> niceComment;
        public String publishTime;
        public long readNum;
        public long zanNum;
        public int zanStatus;
        public String remark;
        public String meteDatas;
        public int follow;
        public int dsnum;
        public int scNum;
        public String zy;

        /**
         * Element type comes from SubjectDetailInfo4.Goods; serializing a body with goods entries
         * succeeds only if that type is Serializable as well.
         */
        public List<SubjectDetailInfo4.Goods> goods;

    }

    public class NiceComment implements Serializable{

        public SendUser sendUser;
        public String content;
        public int cid;
        public ReplyUser replyUser;
        public int type;
        public String time;
        public int zanNum;
        public int zanStatus;
        /**
         * Each PicDesc is a pair of strings, comtent and accessory.
         */
        public ArrayList<PicDesc> picDesc;

    }

    public class SendUser implements Serializable{

        public long uid;
        public String userName;
        public String userImg;

    }

    public class ReplyUser implements Serializable{

        public long uid;
        public String userName;
        public String userImg;

    }

    public class PicDesc implements Serializable{

        public String comtent;
        public String accessory;

    }

    public class GoodsInfo implements Serializable{

        public int goodsId;
        public String goodsName;
        public String goodsAddTime;
        public double goodsPrice;
        public double goodsCurrentPrice;
        public String goodsMainPhoto;
        public double goodsWeight;
        public int goodsSalenum;

    }
}
