/*
 * Models an exam-result reply with status, msg, version fields and a list of result entries. Each
 * entry is Parcelable, so it can travel between Android components.
 */
package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 查询考试结果
 */

public class ArcleExamInfo {


    public String status;
    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;

    public List<BodyBean> body;


    public static class BodyBean implements Parcelable {
        public String msg;
        public int isPass;
        public String score;
        public String passScore;
        public String match;
        public String uuid;


        /**
         * The order is msg, isPass, score, passScore, match, uuid, matching writeToParcel. isPass
         * is the only int and sits second, so reading it as a string would misalign every field
         * after it.
         */
        protected BodyBean(Parcel in) {
            msg = in.readString();
            isPass = in.readInt();
            score = in.readString();
            passScore = in.readString();
            match = in.readString();
            uuid = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(msg);
            dest.writeInt(isPass);
            dest.writeString(score);
            dest.writeString(passScore);
            dest.writeString(match);
            dest.writeString(uuid);
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds entries from a Parcel through the protected constructor above.
         */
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
    }
}
