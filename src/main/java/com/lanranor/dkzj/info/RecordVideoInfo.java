/*
 * Holds a list of recordings as public fields keyed like the sample response and makes the whole
 * tree Parcelable, so it can travel in an Android Parcel. writeToParcel writes the six top-level
 * strings and then body as a typed list. The Parcel constructor reads them back in that same order
 * and rebuilds body through BodyBean.CREATOR. BodyBean does the same for its own six strings.
 */
package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecordVideoInfo implements Parcelable{

    /**
     * ANDROID_VERSION : 1.12
     * ANDROID_VERSION_CODE : 7
     * IOS_VERSION : 2.6.3
     * IOS_VERSION_CODE : 1.2
     * msg : ss
     * status : 1
     * body : [{"bz":"饰咯","recordingImg":"/upMedia/2016-09-27/1475036693lY2L.jpg","recordingUrl":"/upMedia/2016-09-27/1475036693rmRV.mp3","remark":"","title":"就在自己家的地上透！","user":"蝴蝶飞呀，蝴蝶飞到玉兰山上"}]
     */

    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String status;
    public List<BodyBean> body;

    /**
     * The only declared constructor. Its reads must match writeToParcel field for field, because a
     * Parcel carries no field names and a swapped read puts one value into another field.
     */
    protected RecordVideoInfo(Parcel in) {
        ANDROID_VERSION = in.readString();
        ANDROID_VERSION_CODE = in.readString();
        IOS_VERSION = in.readString();
        IOS_VERSION_CODE = in.readString();
        msg = in.readString();
        status = in.readString();
        // createTypedArrayList reads the list that writeTypedList wrote, calling BodyBean.CREATOR
        // once per element; a null body is written as a marker and read back as null.
        body = in.createTypedArrayList(BodyBean.CREATOR);
    }

    public static final Creator<RecordVideoInfo> CREATOR = new Creator<RecordVideoInfo>() {
        @Override
        public RecordVideoInfo createFromParcel(Parcel in) {
            return new RecordVideoInfo(in);
        }

        @Override
        public RecordVideoInfo[] newArray(int size) {
            return new RecordVideoInfo[size];
        }
    };

    /**
     * 0 means no file descriptors are carried.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ANDROID_VERSION);
        parcel.writeString(ANDROID_VERSION_CODE);
        parcel.writeString(IOS_VERSION);
        parcel.writeString(IOS_VERSION_CODE);
        parcel.writeString(msg);
        parcel.writeString(status);
        // Written last, so it must also be read last.
        parcel.writeTypedList(body);
    }

    public static class BodyBean implements Parcelable{
        /**
         * bz : 饰咯
         * recordingImg : /upMedia/2016-09-27/1475036693lY2L.jpg
         * recordingUrl : /upMedia/2016-09-27/1475036693rmRV.mp3
         * remark :
         * title : 就在自己家的地上透！
         * user : 蝴蝶飞呀，蝴蝶飞到玉兰山上
         */

        public String bz;
        public String recordingImg;
        public String recordingUrl;
        public String remark;
        public String title;
        public String user;

        /**
         * Reads in the order writeToParcel writes: bz, recordingImg, recordingUrl, remark, title,
         * user.
         */
        protected BodyBean(Parcel in) {
            bz = in.readString();
            recordingImg = in.readString();
            recordingUrl = in.readString();
            remark = in.readString();
            title = in.readString();
            user = in.readString();
        }

        public static final Creator<BodyBean> CREATOR = new Creator<BodyBean>() {
            @Override
            public BodyBean createFromParcel(Parcel in) {
                return new BodyBean(in);
            }

            @Override
            public BodyBean[] newArray(int size) {
                return new BodyBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(bz);
            parcel.writeString(recordingImg);
            parcel.writeString(recordingUrl);
            parcel.writeString(remark);
            parcel.writeString(title);
            parcel.writeString(user);
        }
    }
}
