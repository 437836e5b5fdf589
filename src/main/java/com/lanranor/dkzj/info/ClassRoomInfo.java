/*
 * Carries a status and message, four version strings and a list of class-room entries, and lets
 * the whole tree pass between Android components through Parcel. Each class writes its fields in
 * writeToParcel and reads them back in a protected Parcel constructor in exactly the same order,
 * because a Parcel is an untyped sequence matched by position only. Single nested objects go
 * through writeParcelable/readParcelable and lists through writeList/readList, so each child's own
 * writeToParcel and CREATOR run inside the parent's. The framework rebuilds every level through
 * that class's static CREATOR field.
 */
package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomInfo implements Parcelable {

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;

    /**
     * Elements are BodyBean instances; writeList stores each element with its class name, which is
     * why the reading side has to supply BodyBean's class loader.
     */
    public List<BodyBean> body;

    @Override
    public int describeContents() {
        // Zero means no special contents such as file descriptors; every class here returns 0
        // because all fields are strings, numbers or nested Parcelables.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These seven writes define the stream layout; the Parcel constructor reads the same seven
        // values in the same order, so adding, removing or moving a field means changing both
        // places together.
        dest.writeString(this.ANDROID_VERSION);
        dest.writeString(this.ANDROID_VERSION_CODE);
        dest.writeString(this.IOS_VERSION);
        dest.writeString(this.IOS_VERSION_CODE);
        dest.writeString(this.msg);
        dest.writeString(this.status);
        // The list goes last, after the six strings, matching the last read in the constructor.
        dest.writeList(this.body);
    }

    /**
     * Leaves every field null, for code that fills the public fields directly instead of
     * unparcelling.
     */
    public ClassRoomInfo() {
    }

    /**
     * Mirrors writeToParcel step by step; reading a value out of order would hand it to the wrong
     * field or desynchronize every read after it.
     */
    protected ClassRoomInfo(Parcel in) {
        this.ANDROID_VERSION = in.readString();
        this.ANDROID_VERSION_CODE = in.readString();
        this.IOS_VERSION = in.readString();
        this.IOS_VERSION_CODE = in.readString();
        this.msg = in.readString();
        this.status = in.readString();
        // A fresh list is assigned first because readList adds into an existing list rather than
        // creating one; the loader lets it resolve each element's CREATOR from the stored class
        // name.
        this.body = new ArrayList<BodyBean>();
        in.readList(this.body, BodyBean.class.getClassLoader());
    }

    /**
     * The framework looks up this static field named CREATOR to rebuild instances;
     * createFromParcel delegates to the protected constructor, and newArray only allocates a typed
     * array whose slots are null.
     */
    public static final Parcelable.Creator<ClassRoomInfo> CREATOR = new Parcelable.Creator<ClassRoomInfo>() {
        @Override
        public ClassRoomInfo createFromParcel(Parcel source) {
            return new ClassRoomInfo(source);
        }

        @Override
        public ClassRoomInfo[] newArray(int size) {
            return new ClassRoomInfo[size];
        }
    };

    /**
     * One class-room entry with its live-stream, user and goods sub-objects. Its parcel order is
     * the order listed in writeToParcel, not the declaration order below, and the Parcel
     * constructor must follow that same order.
     */
    public static class BodyBean implements Parcelable {

        public AdminBean admin;

        public AliyunLiveBean aliyunLive;
        public String cType;
        public String cid;

        public QiniuLiveBean qiniuLive;
        public String source;
        public String status;
        public String title;

        public UserBean user;
        public String memberNumber;
        public String questionUrl;
        public String startTime;
        public String endTime;
        public String img;
        public String liveStatus;
        public String isMember;
        public String identity;
        public String visitorId;
        public String shareUrl;
        public String chatRoomId;
        public String signId;
        public String timeTableId;
        public String shareImg;
        public String zy;
        public List<GoodListBean> goodList;
        public String sid;
        public String name;
        public String isInvitation;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each nested object is written as its class name followed by its own writeToParcel
            // output; a null child is written as a null marker and reads back as null. The flags
            // value is passed through unchanged.
            dest.writeParcelable(this.admin, flags);
            dest.writeParcelable(this.aliyunLive, flags);
            dest.writeString(this.cType);
            dest.writeString(this.identity);
            dest.writeString(this.chatRoomId);
            dest.writeString(this.cid);
            dest.writeString(this.signId);
            dest.writeString(this.endTime);
            dest.writeString(this.img);
            dest.writeString(this.liveStatus);
            dest.writeString(this.memberNumber);
            dest.writeString(this.timeTableId);
            dest.writeParcelable(this.qiniuLive, flags);
            dest.writeString(this.questionUrl);
            dest.writeString(this.source);
            dest.writeString(this.startTime);
            dest.writeString(this.status);
            dest.writeString(this.title);
            dest.writeParcelable(this.user, flags);
            dest.writeString(this.visitorId);
            dest.writeString(this.shareUrl);
            dest.writeString(this.isMember);
            dest.writeString(this.shareImg);
            dest.writeString(this.zy);
            dest.writeString(this.sid);
            dest.writeString(this.name);
            // isTeam is declared below this method but is still part of the stream, between name
            // and isInvitation; the constructor reads it at the matching position.
            dest.writeString(this.isTeam);
            dest.writeString(this.isInvitation);
            dest.writeList(this.goodList);
        }

        public String isTeam;

        public BodyBean() {
        }

        /**
         * Reads in the exact writeToParcel order. For example, swapping the reads of identity and
         * chatRoomId would silently give each field the other's value, while swapping a string
         * read with a readParcelable would throw off every later field.
         */
        protected BodyBean(Parcel in) {
            this.admin = in.readParcelable(AdminBean.class.getClassLoader());
            this.aliyunLive = in.readParcelable(AliyunLiveBean.class.getClassLoader());
            this.cType = in.readString();
            this.identity = in.readString();
            this.chatRoomId = in.readString();
            this.cid = in.readString();
            this.signId = in.readString();
            this.endTime = in.readString();
            this.img = in.readString();
            this.liveStatus = in.readString();
            this.memberNumber = in.readString();
            this.timeTableId = in.readString();
            this.qiniuLive = in.readParcelable(QiniuLiveBean.class.getClassLoader());
            this.questionUrl = in.readString();
            this.source = in.readString();
            this.startTime = in.readString();
            this.status = in.readString();
            this.title = in.readString();
            this.user = in.readParcelable(UserBean.class.getClassLoader());
            this.visitorId = in.readString();
            this.shareUrl = in.readString();
            this.isMember = in.readString();
            this.shareImg = in.readString();
            this.zy = in.readString();
            this.sid = in.readString();
            this.name = in.readString();
            this.isTeam = in.readString();
            this.isInvitation = in.readString();
            // goodList is read last into a new list, with GoodListBean's class loader so each
            // element's CREATOR can be found.
            this.goodList = new ArrayList<GoodListBean>();
            in.readList(this.goodList, GoodListBean.class.getClassLoader());
        }

        /**
         * Used by readParcelable in the parent's constructor to rebuild entries inside a
         * ClassRoomInfo, and directly when a BodyBean is parcelled on its own.
         */
        public static final Parcelable.Creator<BodyBean> CREATOR = new Parcelable.Creator<BodyBean>() {
            @Override
            public BodyBean createFromParcel(Parcel source) {
                return new BodyBean(source);
            }

            @Override
            public BodyBean[] newArray(int size) {
                return new BodyBean[size];
            }
        };

        /**
         * Three strings, parcelled and read back in declaration order.
         */
        public static class AdminBean implements Parcelable {
            public String userBz;
            public String userImg;
            public String userInfo;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.userBz);
                dest.writeString(this.userImg);
                dest.writeString(this.userInfo);
            }

            public AdminBean() {
            }

            protected AdminBean(Parcel in) {
                this.userBz = in.readString();
                this.userImg = in.readString();
                this.userInfo = in.readString();
            }

            public static final Parcelable.Creator<AdminBean> CREATOR = new Parcelable.Creator<AdminBean>() {
                @Override
                public AdminBean createFromParcel(Parcel source) {
                    return new AdminBean(source);
                }

                @Override
                public AdminBean[] newArray(int size) {
                    return new AdminBean[size];
                }
            };
        }

        /**
         * Three address strings. The layout matches QiniuLiveBean, but the two are separate
         * classes; because writeParcelable stores the class name, each field reads back as the
         * class that was written.
         */
        public static class AliyunLiveBean implements Parcelable {
            public String flvUrl;
            public String m3u8Url;
            public String rtmpUrl;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.flvUrl);
                dest.writeString(this.m3u8Url);
                dest.writeString(this.rtmpUrl);
            }

            public AliyunLiveBean() {
            }

            protected AliyunLiveBean(Parcel in) {
                this.flvUrl = in.readString();
                this.m3u8Url = in.readString();
                this.rtmpUrl = in.readString();
            }

            public static final Parcelable.Creator<AliyunLiveBean> CREATOR = new Parcelable.Creator<AliyunLiveBean>() {
                @Override
                public AliyunLiveBean createFromParcel(Parcel source) {
                    return new AliyunLiveBean(source);
                }

                @Override
                public AliyunLiveBean[] newArray(int size) {
                    return new AliyunLiveBean[size];
                }
            };
        }

        public static class QiniuLiveBean implements Parcelable {
            public String flvUrl;
            public String m3u8Url;
            public String rtmpUrl;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.flvUrl);
                dest.writeString(this.m3u8Url);
                dest.writeString(this.rtmpUrl);
            }

            public QiniuLiveBean() {
            }

            protected QiniuLiveBean(Parcel in) {
                this.flvUrl = in.readString();
                this.m3u8Url = in.readString();
                this.rtmpUrl = in.readString();
            }

            public static final Parcelable.Creator<QiniuLiveBean> CREATOR = new Parcelable.Creator<QiniuLiveBean>() {
                @Override
                public QiniuLiveBean createFromParcel(Parcel source) {
                    return new QiniuLiveBean(source);
                }

                @Override
                public QiniuLiveBean[] newArray(int size) {
                    return new QiniuLiveBean[size];
                }
            };
        }

        /**
         * Mixes strings and ints; the ints go through writeInt/readInt, so an unset int travels as
         * 0, never as null.
         */
        public static class UserBean implements Parcelable {
            public String img;
            public int teacherStatus;
            public String trueName;
            public int userId;
            public String userName;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.img);
                dest.writeInt(this.teacherStatus);
                dest.writeString(this.trueName);
                dest.writeInt(this.userId);
                dest.writeString(this.userName);
            }

            public UserBean() {
            }

            protected UserBean(Parcel in) {
                this.img = in.readString();
                this.teacherStatus = in.readInt();
                this.trueName = in.readString();
                this.userId = in.readInt();
                this.userName = in.readString();
            }

            public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
                @Override
                public UserBean createFromParcel(Parcel source) {
                    return new UserBean(source);
                }

                @Override
                public UserBean[] newArray(int size) {
                    return new UserBean[size];
                }
            };
        }

        /**
         * Declares price before goodImg but parcels goodImg before price; the constructor follows
         * the parcel order, and that order is what must stay in sync.
         */
        public static class GoodListBean implements Parcelable {

            public String gid;
            public String gname;
            public double price;
            public String goodImg;

            public GoodListBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.gid);
                dest.writeString(this.gname);
                dest.writeString(this.goodImg);
                // price is written with writeDouble, so the constructor must read it with
                // readDouble at the same position, as the last value.
                dest.writeDouble(this.price);
            }

            protected GoodListBean(Parcel in) {
                this.gid = in.readString();
                this.gname = in.readString();
                this.goodImg = in.readString();
                this.price = in.readDouble();
            }

            public static final Parcelable.Creator<GoodListBean> CREATOR = new Parcelable.Creator<GoodListBean>() {
                @Override
                public GoodListBean createFromParcel(Parcel source) {
                    return new GoodListBean(source);
                }

                @Override
                public GoodListBean[] newArray(int size) {
                    return new GoodListBean[size];
                }
            };
        }
    }
}
