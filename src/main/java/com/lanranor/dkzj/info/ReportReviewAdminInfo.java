/*
 * Lets a record of version strings, a msg/status pair and a list of BodyBean entries travel
 * through an Android Parcel, with BodyBean in turn carrying lists of six smaller beans. Each class
 * writes its fields in writeToParcel and reads them back in its Parcel constructor, which its
 * CREATOR calls. The Parcel stores no field names, so the order of writes is the only format.
 * Lists go through writeList, which tags each element with its class so the reader can rebuild it
 * through that class's own CREATOR. Adding, removing or reordering a field means changing the
 * writer and the reader of that class together.
 */
package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level object; its Parcel layout is the six strings in declaration order, then the body list.
 */
public class ReportReviewAdminInfo implements Parcelable {

    /**
     * These strings are not checked; any left unset is written as null and read back as null,
     * since writeString and readString carry null through.
     */
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    /**
     * May be null before writing; after a round trip the reader gets a non-null ArrayList, empty
     * when null or nothing was written.
     */
    public List<BodyBean> body;

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so no special content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the format: the constructor below must read the same types
        // in the same order, e.g. swapping msg and status in only one place would silently
        // exchange their values.
        dest.writeString(this.ANDROID_VERSION);
        dest.writeString(this.ANDROID_VERSION_CODE);
        dest.writeString(this.IOS_VERSION);
        dest.writeString(this.IOS_VERSION_CODE);
        dest.writeString(this.msg);
        dest.writeString(this.status);
        // writeList stores the size and then each element tagged with its class name, which is
        // what lets the reader find BodyBean.CREATOR.
        dest.writeList(this.body);
    }

    /**
     * Needed to build an instance in code, because declaring the Parcel constructor removes Java's
     * implicit no-argument constructor.
     */
    public ReportReviewAdminInfo() {
    }

    /**
     * Called by CREATOR with the Parcel at the start of this object's data; it must consume
     * exactly what writeToParcel produced so any data after it is read from the right position.
     */
    protected ReportReviewAdminInfo(Parcel in) {
        this.ANDROID_VERSION = in.readString();
        this.ANDROID_VERSION_CODE = in.readString();
        this.IOS_VERSION = in.readString();
        this.IOS_VERSION_CODE = in.readString();
        this.msg = in.readString();
        this.status = in.readString();
        // A new list is created first because readList appends into an existing list rather than
        // returning one.
        this.body = new ArrayList<>();
        // Passing BodyBean's class loader lets the class names stored by writeList be resolved to
        // the nested bean class.
        in.readList(this.body, BodyBean.class.getClassLoader());
    }

    /**
     * Android looks up this public static field named CREATOR by reflection when a Parcel read has
     * to rebuild this type, so renaming it breaks unparceling.
     */
    public static final Creator<ReportReviewAdminInfo> CREATOR = new Creator<ReportReviewAdminInfo>() {
        @Override
        public ReportReviewAdminInfo createFromParcel(Parcel source) {
            return new ReportReviewAdminInfo(source);
        }

        @Override
        public ReportReviewAdminInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when a Parcel reads an array
            // of this type.
            return new ReportReviewAdminInfo[size];
        }
    };

    /**
     * Element type of BodyBean.accessory; its layout is the int id followed by the url string.
     */
    public static class AccessoryBean implements Parcelable {

        public int id;
        public String url;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Reading these two in the other order would misread both values, since nothing in the
            // Parcel marks where each field starts.
            dest.writeInt(this.id);
            dest.writeString(this.url);
        }

        public AccessoryBean() {
        }

        protected AccessoryBean(Parcel in) {
            this.id = in.readInt();
            this.url = in.readString();
        }

        public static final Creator<AccessoryBean> CREATOR = new Creator<AccessoryBean>() {
            @Override
            public AccessoryBean createFromParcel(Parcel source) {
                return new AccessoryBean(source);
            }

            @Override
            public AccessoryBean[] newArray(int size) {
                return new AccessoryBean[size];
            }
        };
    }

    /**
     * Element type of BodyBean.libq, with the same int-then-string layout as LibrBean, PjsBean and
     * UserMeteBean; they stay separate types, and each list element is rebuilt as the class whose
     * name writeList stored.
     */
    public static class LibqBean implements Parcelable {

        public int id;
        public String name;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // id must stay before name here and in the constructor below.
            dest.writeInt(this.id);
            dest.writeString(this.name);
        }

        public LibqBean() {
        }

        protected LibqBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
        }

        public static final Creator<LibqBean> CREATOR = new Creator<LibqBean>() {
            @Override
            public LibqBean createFromParcel(Parcel source) {
                return new LibqBean(source);
            }

            @Override
            public LibqBean[] newArray(int size) {
                return new LibqBean[size];
            }
        };
    }

    /**
     * Element type of BodyBean.libr; the int id is written before the name and must be read first.
     */
    public static class LibrBean implements Parcelable {

        public int id;
        public String name;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
        }

        public LibrBean() {
        }

        protected LibrBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
        }

        public static final Creator<LibrBean> CREATOR = new Creator<LibrBean>() {
            @Override
            public LibrBean createFromParcel(Parcel source) {
                return new LibrBean(source);
            }

            @Override
            public LibrBean[] newArray(int size) {
                return new LibrBean[size];
            }
        };
    }

    /**
     * Element type of BodyBean.pjs; writes id then name, read back in that order.
     */
    public static class PjsBean implements Parcelable {

        public int id;
        public String name;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
        }

        public PjsBean() {
        }

        protected PjsBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
        }

        public static final Creator<PjsBean> CREATOR = new Creator<PjsBean>() {
            @Override
            public PjsBean createFromParcel(Parcel source) {
                return new PjsBean(source);
            }

            @Override
            public PjsBean[] newArray(int size) {
                return new PjsBean[size];
            }
        };
    }

    /**
     * Element type of BodyBean.userMete, with the same id-then-name layout as the other small
     * beans.
     */
    public static class UserMeteBean implements Parcelable {

        public int id;
        public String name;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
        }

        public UserMeteBean() {
        }

        protected UserMeteBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
        }

        public static final Creator<UserMeteBean> CREATOR = new Creator<UserMeteBean>() {
            @Override
            public UserMeteBean createFromParcel(Parcel source) {
                return new UserMeteBean(source);
            }

            @Override
            public UserMeteBean[] newArray(int size) {
                return new UserMeteBean[size];
            }
        };
    }

    /**
     * Element type of BodyBean.videoList; layout is int id, then time, then url.
     */
    public static class VideoListBean implements Parcelable {

        public int id;
        public String time;
        public String url;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            // time and url are both strings, so swapping them in only the writer or only the
            // reader would exchange their values without any error.
            dest.writeString(this.time);
            dest.writeString(this.url);
        }

        public VideoListBean() {
        }

        protected VideoListBean(Parcel in) {
            this.id = in.readInt();
            this.time = in.readString();
            this.url = in.readString();
        }

        public static final Creator<VideoListBean> CREATOR = new Creator<VideoListBean>() {
            @Override
            public VideoListBean createFromParcel(Parcel source) {
                return new VideoListBean(source);
            }

            @Override
            public VideoListBean[] newArray(int size) {
                return new VideoListBean[size];
            }
        };
    }

    /**
     * One entry of the outer body list: scalar fields, six bean lists and more strings; its Parcel
     * order differs from the declaration order, so take writeToParcel, not the field list, as the
     * layout.
     */
    public static class BodyBean implements Parcelable {

        public int age;//年龄
        public String auserImg; //点评人头像
        public String bh; //编号
        public String bz;//备注
        public String comment;//评论
        public String commentStatus;//评论状态
        public int id;//顾客ID
        public int sex;//性别
        public int status; //预约状态
        public String tjCode; //图腾编号
        public String trueName; //顾客姓名
        public String userImg;//顾客头像
        /**
         * Declared as ArrayList while the other lists are List; the reader fills a new ArrayList
         * in every case.
         */
        public ArrayList<AccessoryBean> accessory;//附件
        public List<LibqBean> libq;//取餐列表
        public List<LibrBean> libr;//习惯列表
        public List<PjsBean> pjs; //品鉴师列表
        public List<UserMeteBean> userMete; //选择疾病列表
        public List<VideoListBean> videoList;//视频列表
        public String no; //编号
        public String payType; //付款方式
        public String price; //差价
        public String addTime; //预约时间
        public String aTrueName; //申诉人
        /**
         * Carried through the Parcel between addTime and commentDate.
         */
        public String fcode;
        public String commentDate; //申诉时间
        public String a_honor; //申诉人身份

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // aTrueName goes first in the Parcel although it is declared near the end; the
            // constructor reads it first too, and moving it in only one method shifts every later
            // value by one position.
            dest.writeString(this.aTrueName);
            dest.writeInt(this.age);
            dest.writeString(this.auserImg);
            dest.writeString(this.bh);
            dest.writeString(this.bz);
            dest.writeString(this.comment);
            dest.writeString(this.commentStatus);
            // id, sex and status are three adjacent ints, so reordering them on one side swaps
            // values without any error.
            dest.writeInt(this.id);
            dest.writeInt(this.sex);
            dest.writeInt(this.status);
            dest.writeString(this.tjCode);
            dest.writeString(this.trueName);
            dest.writeString(this.userImg);
            // The six lists follow in a fixed order, each with its elements' class names; a null
            // list is written as a negative length.
            dest.writeList(this.accessory);
            dest.writeList(this.libq);
            dest.writeList(this.libr);
            dest.writeList(this.pjs);
            dest.writeList(this.userMete);
            dest.writeList(this.videoList);
            // Seven strings end the layout; a new field appended after a_honor here must also be
            // read after a_honor in the constructor.
            dest.writeString(this.no);
            dest.writeString(this.payType);
            dest.writeString(this.price);
            dest.writeString(this.addTime);
            dest.writeString(this.fcode);
            dest.writeString(this.commentDate);
            dest.writeString(this.a_honor);
        }

        public BodyBean() {
        }

        protected BodyBean(Parcel in) {
            // Mirrors writeToParcel step for step, starting again with aTrueName.
            this.aTrueName = in.readString();
            this.age = in.readInt();
            this.auserImg = in.readString();
            this.bh = in.readString();
            this.bz = in.readString();
            this.comment = in.readString();
            this.commentStatus = in.readString();
            this.id = in.readInt();
            this.sex = in.readInt();
            this.status = in.readInt();
            this.tjCode = in.readString();
            this.trueName = in.readString();
            this.userImg = in.readString();
            // Each list gets a new ArrayList before readList, so after unparceling none of the six
            // lists is null even if null was written.
            this.accessory = new ArrayList<>();
            // Each readList passes the loader of its own element class so the stored class names
            // resolve to the right nested bean.
            in.readList(this.accessory, AccessoryBean.class.getClassLoader());
            this.libq = new ArrayList<>();
            in.readList(this.libq, LibqBean.class.getClassLoader());
            this.libr = new ArrayList<>();
            in.readList(this.libr, LibrBean.class.getClassLoader());
            this.pjs = new ArrayList<>();
            in.readList(this.pjs, PjsBean.class.getClassLoader());
            this.userMete = new ArrayList<>();
            in.readList(this.userMete, UserMeteBean.class.getClassLoader());
            this.videoList = new ArrayList<>();
            in.readList(this.videoList, VideoListBean.class.getClassLoader());
            this.no = in.readString();
            this.payType = in.readString();
            this.price = in.readString();
            this.addTime = in.readString();
            this.fcode = in.readString();
            this.commentDate = in.readString();
            this.a_honor = in.readString();
        }

        /**
         * Used when the outer class's readList of body meets a BodyBean element.
         */
        public static final Creator<BodyBean> CREATOR = new Creator<BodyBean>() {
            @Override
            public BodyBean createFromParcel(Parcel source) {
                return new BodyBean(source);
            }

            @Override
            public BodyBean[] newArray(int size) {
                return new BodyBean[size];
            }
        };
    }
}
