/*
 * Response holder whose body entries describe one item: sender, keeper and checker names, status
 * flags, time strings and a nested ReplyBean. Only ReplyBean implements Parcelable, so a reply can
 * be passed through a Parcel by itself while the rest of the structure stays a plain field holder.
 */
package com.lanranor.dkzj.info_new;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LetterDetailsInfo {

    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;
    public List<BodyBean> body;

    /**
     * The status-like fields isFinish, type, checkStatus and status are ints, while warnTime,
     * checkTime, finishTime and addTime are kept as text.
     */
    public static class BodyBean {

        public String checkUserTrueName;
        public int isFinish;
        public String oid;
        public String warnTime;
        public String checkTime;
        public int type;
        public String finishTime;
        public String answerUrl;
        public String keeperUserTrueName;
        public String info;
        public ReplyBean reply;
        public String content;
        public int checkStatus;
        public String sid;
        public String keeperId;
        public String addTime;
        public String user_img;
        public String phone;
        public int status;
        public String sendUserTrueName;
    }

    public static class ReplyBean implements Parcelable {

        public String msg;
        public String senderName;
        public String showTime;
        public String trueName;
        public String userImg;
        /**
         * The Parcel constructor assigns this from createStringArrayList, which yields an
         * ArrayList. A null list written by writeStringList reads back as null.
         */
        public ArrayList<String> imgs;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.msg);
            dest.writeString(this.senderName);
            dest.writeString(this.showTime);
            dest.writeString(this.trueName);
            dest.writeString(this.userImg);
            dest.writeStringList(this.imgs);
        }

        public ReplyBean() {
        }

        /**
         * Reads fields in writeToParcel's order. imgs comes back as a newly created list, or null
         * if null was written.
         */
        protected ReplyBean(Parcel in) {
            this.msg = in.readString();
            this.senderName = in.readString();
            this.showTime = in.readString();
            this.trueName = in.readString();
            this.userImg = in.readString();
            this.imgs = in.createStringArrayList();
        }

        /**
         * Parcelable requires this factory; Android uses it to recreate replies and reply arrays
         * from a Parcel.
         */
        public static final Creator<ReplyBean> CREATOR = new Creator<ReplyBean>() {
            public ReplyBean createFromParcel(Parcel source) {
                return new ReplyBean(source);
            }

            public ReplyBean[] newArray(int size) {
                return new ReplyBean[size];
            }
        };
    }
}
