/*
 * Carries a server reply about a user's friends and groups between Android components by
 * flattening it into a Parcel and rebuilding it. The top object holds message, status and version
 * strings plus a list of BodyBean, and each BodyBean holds a flag and lists of FriendListBean and
 * GroupListBean. Every class writes its fields in one fixed order and reads them back in exactly
 * that order through its Parcel constructor, which its CREATOR calls. The nested lists are written
 * element by element and rebuilt with each element class's loader.
 */
package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FindAllFriendInfo implements Parcelable {


    public String msg;
    public String status;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    /**
     * Each BodyBean is written through writeList, which records the element's class, so the
     * reading side needs BodyBean's class loader.
     */
    public List<BodyBean> body;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the version strings before msg and status, not in declaration order. The
        // constructor reads them in this same order, so any field added, removed or reordered here
        // must change there too.
        dest.writeString(this.ANDROID_VERSION);
        dest.writeString(this.ANDROID_VERSION_CODE);
        dest.writeString(this.IOS_VERSION);
        dest.writeString(this.IOS_VERSION_CODE);
        dest.writeString(this.msg);
        dest.writeString(this.status);
        dest.writeList(this.body);
    }

    public FindAllFriendInfo() {
    }

    protected FindAllFriendInfo(Parcel in) {
        this.ANDROID_VERSION = in.readString();
        this.ANDROID_VERSION_CODE = in.readString();
        this.IOS_VERSION = in.readString();
        this.IOS_VERSION_CODE = in.readString();
        this.msg = in.readString();
        this.status = in.readString();
        // A fresh list is created before reading, so body is never null on the receiving side,
        // even when the sender's was.
        this.body = new ArrayList<BodyBean>();
        in.readList(this.body, BodyBean.class.getClassLoader());
    }

    /**
     * Parcel looks up this static field by the name CREATOR to rebuild the object, so it must stay
     * public, static and keep that name.
     */
    public static final Parcelable.Creator<FindAllFriendInfo> CREATOR = new Parcelable.Creator<FindAllFriendInfo>() {
        @Override
        public FindAllFriendInfo createFromParcel(Parcel source) {
            return new FindAllFriendInfo(source);
        }

        @Override
        public FindAllFriendInfo[] newArray(int size) {
            return new FindAllFriendInfo[size];
        }
    };

    /**
     * One body entry: a message flag with the friends and groups that go with it.
     */
    public static class BodyBean implements Parcelable {

        /**
         * Sent as a raw int, so its meaning travels unchanged.
         */
        public int hasMessage;
        public List<FriendListBean> friendList;
        public List<GroupListBean> groupList;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the int first, then friends, then groups. BodyBean(Parcel) reads in that
            // order, and swapping the two lists would load each into the other's field.
            dest.writeInt(this.hasMessage);
            dest.writeList(this.friendList);
            dest.writeList(this.groupList);
        }

        public BodyBean() {
        }

        /**
         * Uses each list element's own class loader so that Parcel can rebuild FriendListBean and
         * GroupListBean entries rather than failing to find their classes.
         */
        protected BodyBean(Parcel in) {
            this.hasMessage = in.readInt();
            this.friendList = new ArrayList<FriendListBean>();
            in.readList(this.friendList, FriendListBean.class.getClassLoader());
            this.groupList = new ArrayList<GroupListBean>();
            in.readList(this.groupList, GroupListBean.class.getClassLoader());
        }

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
    }

    public static class FriendListBean implements Parcelable {

        public String images;
        public String name;
        public String relationBZ;
        public String uid;
        public String seeStatus;
        public String rid;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // All six fields are strings. A null is written as a null marker and read back as
            // null.
            dest.writeString(this.images);
            dest.writeString(this.name);
            dest.writeString(this.relationBZ);
            dest.writeString(this.uid);
            dest.writeString(this.seeStatus);
            dest.writeString(this.rid);
        }

        public FriendListBean() {
        }

        protected FriendListBean(Parcel in) {
            this.images = in.readString();
            this.name = in.readString();
            this.relationBZ = in.readString();
            this.uid = in.readString();
            this.seeStatus = in.readString();
            this.rid = in.readString();
        }

        public static final Parcelable.Creator<FriendListBean> CREATOR = new Parcelable.Creator<FriendListBean>() {
            @Override
            public FriendListBean createFromParcel(Parcel source) {
                return new FriendListBean(source);
            }

            @Override
            public FriendListBean[] newArray(int size) {
                return new FriendListBean[size];
            }
        };
    }

    /**
     * A group is only an id and a name, written in that order.
     */
    public static class GroupListBean implements Parcelable {

        public String gid;
        public String name;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.gid);
            dest.writeString(this.name);
        }

        public GroupListBean() {
        }

        /**
         * Reads gid before name to match writeToParcel. Swapping them would quietly exchange the
         * two values, because both are strings.
         */
        protected GroupListBean(Parcel in) {
            this.gid = in.readString();
            this.name = in.readString();
        }

        public static final Parcelable.Creator<GroupListBean> CREATOR = new Parcelable.Creator<GroupListBean>() {
            @Override
            public GroupListBean createFromParcel(Parcel source) {
                return new GroupListBean(source);
            }

            @Override
            public GroupListBean[] newArray(int size) {
                return new GroupListBean[size];
            }
        };
    }
}
