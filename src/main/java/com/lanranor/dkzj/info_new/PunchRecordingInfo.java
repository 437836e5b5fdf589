/*
 * Paged response that, unlike the other classes shown here, is Parcelable at every level.
 * PunchRecordingInfo writes its six strings and its body list, each BodyBean writes four paging
 * ints and its objs list, and each ObjsBean writes its fields and image list. writeList stores
 * each element with its class name and calls that element's writeToParcel, so the whole tree
 * travels through one Parcel. Each writer and its matching Parcel constructor must list fields in
 * the same order, or reads will pick up the wrong values.
 */
package com.lanranor.dkzj.info_new;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PunchRecordingInfo implements Parcelable {
    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;
    public List<BodyBean> body;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.IOS_VERSION_CODE);
        dest.writeString(this.IOS_VERSION);
        dest.writeString(this.status);
        dest.writeString(this.ANDROID_VERSION_CODE);
        dest.writeString(this.ANDROID_VERSION);
        dest.writeString(this.msg);
        // A null body is written as a null marker and comes back from the Parcel constructor as an
        // empty list, because that constructor creates the list before readList fills it.
        dest.writeList(this.body);
    }

    public PunchRecordingInfo() {
    }

    /**
     * Reads back in writeToParcel's order. body is set to a new ArrayList first because readList
     * appends into the list it is given instead of creating one.
     */
    protected PunchRecordingInfo(Parcel in) {
        this.IOS_VERSION_CODE = in.readString();
        this.IOS_VERSION = in.readString();
        this.status = in.readString();
        this.ANDROID_VERSION_CODE = in.readString();
        this.ANDROID_VERSION = in.readString();
        this.msg = in.readString();
        this.body = new ArrayList<BodyBean>();
        // The BodyBean class loader lets readList resolve the class names that writeList stored.
        in.readList(this.body, BodyBean.class.getClassLoader());
    }

    /**
     * Parcelable requires this factory; Android uses it to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<PunchRecordingInfo> CREATOR = new Parcelable.Creator<PunchRecordingInfo>() {
        public PunchRecordingInfo createFromParcel(Parcel source) {
            return new PunchRecordingInfo(source);
        }

        public PunchRecordingInfo[] newArray(int size) {
            return new PunchRecordingInfo[size];
        }
    };

    /**
     * One page of results: the four paging counters travel as ints ahead of the objs list.
     */
    public static class BodyBean implements Parcelable {
        public int allRow;
        public int pageSize;
        public int currentPage;
        public int totalPage;
        public List<ObjsBean> objs;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.allRow);
            dest.writeInt(this.pageSize);
            dest.writeInt(this.currentPage);
            dest.writeInt(this.totalPage);
            dest.writeList(this.objs);
        }

        public BodyBean() {
        }

        protected BodyBean(Parcel in) {
            this.allRow = in.readInt();
            this.pageSize = in.readInt();
            this.currentPage = in.readInt();
            this.totalPage = in.readInt();
            // objs is created before readList for the same reason as body above: readList fills
            // the list passed in.
            this.objs = new ArrayList<ObjsBean>();
            in.readList(this.objs, ObjsBean.class.getClassLoader());
        }

        /**
         * Factory Android calls when readList in the outer constructor meets a stored BodyBean.
         */
        public static final Parcelable.Creator<BodyBean> CREATOR = new Parcelable.Creator<BodyBean>() {
            public BodyBean createFromParcel(Parcel source) {
                return new BodyBean(source);
            }

            public BodyBean[] newArray(int size) {
                return new BodyBean[size];
            }
        };

    }

    /**
     * One record. hrid is kept as a String, and imgs is an ArrayList of image strings.
     */
    public static class ObjsBean implements Parcelable {
        public String content;
        public String time;
        public String trueName;
        public int days;
        public int checkStatus;
        public int clickStatus;
        public String hrid;
        public String userImg;
        public String addTime;
        public String showTime;
        public ArrayList<String> imgs;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.content);
            dest.writeString(this.time);
            dest.writeString(this.trueName);
            dest.writeInt(this.days);
            dest.writeInt(this.checkStatus);
            dest.writeInt(this.clickStatus);
            dest.writeString(this.hrid);
            dest.writeString(this.userImg);
            dest.writeString(this.addTime);
            dest.writeString(this.showTime);
            dest.writeStringList(this.imgs);
        }

        public ObjsBean() {
        }

        /**
         * Reads the exact sequence written by writeToParcel. imgs is rebuilt by
         * createStringArrayList, which returns null if a null list was written.
         */
        protected ObjsBean(Parcel in) {
            this.content = in.readString();
            this.time = in.readString();
            this.trueName = in.readString();
            this.days = in.readInt();
            this.checkStatus = in.readInt();
            this.clickStatus = in.readInt();
            this.hrid = in.readString();
            this.userImg = in.readString();
            this.addTime = in.readString();
            this.showTime = in.readString();
            this.imgs = in.createStringArrayList();
        }

        /**
         * Factory used when readList in BodyBean's constructor meets a stored ObjsBean.
         */
        public static final Parcelable.Creator<ObjsBean> CREATOR = new Parcelable.Creator<ObjsBean>() {
            public ObjsBean createFromParcel(Parcel source) {
                return new ObjsBean(source);
            }

            public ObjsBean[] newArray(int size) {
                return new ObjsBean[size];
            }
        };
    }
}
