/*
 * Models a check reply. Its body entries carry tId, data, type, tjCode, unfinished, hasMessage and
 * unReadNum, a background image and a list of measurement descriptors. The descriptors are
 * Parcelable and also have a no-argument constructor, so they can be built directly or rebuilt
 * from a Parcel.
 */
package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Version fields and body are declared between status and msg, but field order does not affect
 * parsing by name.
 */
public class CheckInfoV2 {

    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public List<BodyBean> body;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;
    public String status;

    public static class BodyBean {

        public int tId;
        public String data;
        public String type;
        public String tjCode;
        public int unfinished;
        public int hasMessage;
        public int unReadNum;
        public String backImage;
        public ArrayList<MeteStrBean> meteStr;
    }

    public static class MeteStrBean implements Parcelable {
        /**
         * Formats unit, enName, name and bid for display or logs.
         */
        @Override
        public String toString() {
            return "MeteStrBean{" +
                    "unit='" + unit + '\'' +
                    ", enName='" + enName + '\'' +
                    ", name='" + name + '\'' +
                    ", bid=" + bid +
                    '}';
        }

        /**
         * Declaring the Parcel constructor removes the implicit default one, so this keeps an
         * empty instance constructible.
         */
        public MeteStrBean() {
        }

        public String unit;
        public String enName;
        public String name;
        public int bid;

        /**
         * Reads unit, enName, name, then the int bid, matching writeToParcel's order.
         */
        protected MeteStrBean(Parcel in) {
            unit = in.readString();
            enName = in.readString();
            name = in.readString();
            bid = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(unit);
            dest.writeString(enName);
            dest.writeString(name);
            dest.writeInt(bid);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this static field by name to rebuild descriptors from a Parcel;
         * newArray only allocates an array of nulls.
         */
        public static final Creator<MeteStrBean> CREATOR = new Creator<MeteStrBean>() {
            @Override
            public MeteStrBean createFromParcel(Parcel in) {
                return new MeteStrBean(in);
            }

            @Override
            public MeteStrBean[] newArray(int size) {
                return new MeteStrBean[size];
            }
        };
    }
}
