/*
 * Models a chart-data reply. Each body entry describes one measured item by name, unit, code and
 * id, and holds a list of dated value points. Both nested classes are Parcelable. An entry's
 * parcel carries only unit, enName, name and bid, while a point carries value and date.
 */
package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChartDataInfo {

    public String status;
    public String msg;
    public ArrayList<BodyBean> body;


    public static class BodyBean  implements Parcelable{

        public String unit; //单位
        public String enName; //标记符
        public String name; //名称
        public int bid;
        public String img;

        /**
         * Points for this item, each a value and a date string.
         */
        public List<DatalistBean> datalist;

        /**
         * Reads unit, enName, name and bid in the order writeToParcel writes them, so an entry
         * rebuilt from a Parcel has img and datalist null.
         */
        public BodyBean(Parcel in) {
            unit = in.readString();
            enName = in.readString();
            name = in.readString();
            bid = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(unit);
            dest.writeString(enName);
            dest.writeString(name);
            dest.writeInt(bid);
        }

        /**
         * Android looks up this static field by name to rebuild entries from a Parcel.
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

    public static class DatalistBean implements Parcelable{

        public String value;
        public String date;


        /**
         * Reads value then date, the same order writeToParcel uses.
         */
        protected DatalistBean(Parcel in) {
            value = in.readString();
            date = in.readString();
        }

        /**
         * Rebuilds points from a Parcel through the protected constructor.
         */
        public static final Creator<DatalistBean> CREATOR = new Creator<DatalistBean>() {
            @Override
            public DatalistBean createFromParcel(Parcel in) {
                return new DatalistBean(in);
            }

            @Override
            public DatalistBean[] newArray(int size) {
                return new DatalistBean[size];
            }
        };


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value);
            dest.writeString(date);
        }
    }
}
