/*
 * Parcelable holder that flattens a three-level tree into an Android Parcel and rebuilds it:
 * UserDataInfo owns a body list of BodyBean, each BodyBean owns a metaList of MetaListBean, and
 * each MetaListBean owns a datalist of DatalistBean. Every level writes its fields in a fixed
 * order in writeToParcel, and its Parcel constructor reads them back in that same order, with the
 * nested list written last via writeList. The static CREATOR of each class is what the Parcel
 * machinery uses to rebuild instances, so reading each level depends on the level below exposing
 * its own CREATOR.
 */
package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UserDataInfo implements Parcelable {
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    public List<BodyBean> body;

    public static class DatalistBean implements Parcelable {
        public String date;
        public String value;

        public DatalistBean() {
        }

        @Override
        public int describeContents() {
            // Zero means the parceled contents hold no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes date, then value; the Parcel constructor must read them in this same order,
            // since a Parcel keeps no field names.
            dest.writeString(this.date);
            dest.writeString(this.value);
        }

        protected DatalistBean(Parcel in) {
            this.date = in.readString();
            this.value = in.readString();
        }

        /**
         * Looked up by name when a DatalistBean is read back out of a parent's list; newArray
         * supplies typed arrays for array reads.
         */
        public static final Parcelable.Creator<DatalistBean> CREATOR = new Parcelable.Creator<DatalistBean>() {
            public DatalistBean createFromParcel(Parcel source) {
                return new DatalistBean(source);
            }

            public DatalistBean[] newArray(int size) {
                return new DatalistBean[size];
            }
        };
    }

    public static class MetaListBean implements Parcelable {
        public int bid;
        public String enName;
        public String name;
        public String unit;
        public List<DatalistBean> datalist;


        public MetaListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.bid);
            dest.writeString(this.enName);
            dest.writeString(this.name);
            dest.writeString(this.unit);
            // writeList stores each DatalistBean together with its class name, which is why the
            // matching read needs a class loader that can find DatalistBean.
            dest.writeList(this.datalist);
        }

        protected MetaListBean(Parcel in) {
            this.bid = in.readInt();
            this.enName = in.readString();
            this.name = in.readString();
            this.unit = in.readString();
            // The list is created here because readList appends into an existing list rather than
            // returning one; this also leaves datalist non-null after unparceling.
            this.datalist = new ArrayList<>();
            in.readList(this.datalist, DatalistBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<MetaListBean> CREATOR = new Parcelable.Creator<MetaListBean>() {
            public MetaListBean createFromParcel(Parcel source) {
                return new MetaListBean(source);
            }

            public MetaListBean[] newArray(int size) {
                return new MetaListBean[size];
            }
        };
    }

    public static class BodyBean implements Parcelable {
        public int gid;
        public String tjCode;
        public String trueName;
        public String userImg;
        public List<MetaListBean> metaList;

        public BodyBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order gid, tjCode, trueName, userImg, metaList must mirror the Parcel
            // constructor; for example, swapping the two readString calls for tjCode and trueName
            // would silently swap those values, with no error raised.
            dest.writeInt(this.gid);
            dest.writeString(this.tjCode);
            dest.writeString(this.trueName);
            dest.writeString(this.userImg);
            dest.writeList(this.metaList);
        }

        protected BodyBean(Parcel in) {
            this.gid = in.readInt();
            this.tjCode = in.readString();
            this.trueName = in.readString();
            this.userImg = in.readString();
            this.metaList = new ArrayList<MetaListBean>();
            in.readList(this.metaList, MetaListBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<BodyBean> CREATOR = new Parcelable.Creator<BodyBean>() {
            public BodyBean createFromParcel(Parcel source) {
                return new BodyBean(source);
            }

            public BodyBean[] newArray(int size) {
                return new BodyBean[size];
            }
        };
    }

    public UserDataInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six strings, then the body list; the constructor below reads in exactly this
        // order.
        dest.writeString(this.ANDROID_VERSION);
        dest.writeString(this.ANDROID_VERSION_CODE);
        dest.writeString(this.IOS_VERSION);
        dest.writeString(this.IOS_VERSION_CODE);
        dest.writeString(this.msg);
        dest.writeString(this.status);
        dest.writeList(this.body);
    }

    protected UserDataInfo(Parcel in) {
        this.ANDROID_VERSION = in.readString();
        this.ANDROID_VERSION_CODE = in.readString();
        this.IOS_VERSION = in.readString();
        this.IOS_VERSION_CODE = in.readString();
        this.msg = in.readString();
        this.status = in.readString();
        // Created first so readList has a target, which means body is never null once this
        // constructor returns.
        this.body = new ArrayList<BodyBean>();
        in.readList(this.body, BodyBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserDataInfo> CREATOR = new Parcelable.Creator<UserDataInfo>() {
        public UserDataInfo createFromParcel(Parcel source) {
            return new UserDataInfo(source);
        }

        public UserDataInfo[] newArray(int size) {
            return new UserDataInfo[size];
        }
    };
}
