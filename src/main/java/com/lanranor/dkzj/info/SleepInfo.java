/*
 * Holds one sleep record, either built from a sleep start, end and list of Long values or left
 * empty to fill field by field, and can be passed between Android components as a Parcelable. The
 * parcel carries five ints, and the Parcel constructor reads them in exactly the order
 * writeToParcel writes them.
 */
package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SleepInfo implements Parcelable {
    public int endTime;//结束时间
    public int startTime;//开始时间
    public List<Long> list;
    public int color;//颜色
    public int start_sleep_time;
    public int end_sleep_time;

    /**
     * Sets only the sleep range and list; startTime, endTime and color stay 0.
     */
    public SleepInfo(int start_sleep_time, int end_sleep_time, List<Long> list) {
        this.start_sleep_time = start_sleep_time;
        this.end_sleep_time = end_sleep_time;
        this.list = list;
    }

    public SleepInfo() {
    }

    /**
     * Must read startTime, endTime, color, start_sleep_time and end_sleep_time in this order,
     * mirroring writeToParcel; reordering either side shifts every value.
     */
    protected SleepInfo(Parcel in) {
        startTime = in.readInt();
        endTime = in.readInt();
        color = in.readInt();
        start_sleep_time = in.readInt();
        end_sleep_time = in.readInt();
    }

    public static final Creator<SleepInfo> CREATOR = new Creator<SleepInfo>() {
        @Override
        public SleepInfo createFromParcel(Parcel in) {
            return new SleepInfo(in);
        }

        @Override
        public SleepInfo[] newArray(int size) {
            return new SleepInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(color);
        dest.writeInt(start_sleep_time);
        dest.writeInt(end_sleep_time);
    }
}
