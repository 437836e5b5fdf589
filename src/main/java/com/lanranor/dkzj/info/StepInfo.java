/*
 * Holds one step-count record (count, duration, distance, kaluli text and a start/end time range)
 * and is Parcelable so it can be passed between Android components. The Parcel constructor and
 * writeToParcel must list the six fields in the same order, with matching readInt/readString and
 * writeInt/writeString calls, or values land in the wrong fields.
 */
package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

public class StepInfo implements Parcelable {
    public int stepNum;
    public int stepTime;
    public String stepDistance;
    public String kaluli;
    public int start_time;
    public int end_time;

    public StepInfo() {

    }

    /**
     * Leaves stepTime at 0, since no parameter sets it.
     */
    public StepInfo(int start_time, int end_time, String kaluli, int stepNum, String stepDistance) {
        this.start_time = start_time;
        this.end_time = end_time;
        this.kaluli = kaluli;
        this.stepNum = stepNum;
        this.stepDistance = stepDistance;
    }


    /**
     * Reads two ints, two strings, then two ints; this sequence matches writeToParcel exactly.
     */
    protected StepInfo(Parcel in) {
        stepNum = in.readInt();
        stepTime = in.readInt();
        stepDistance = in.readString();
        kaluli = in.readString();
        start_time = in.readInt();
        end_time = in.readInt();
    }

    public static final Creator<StepInfo> CREATOR = new Creator<StepInfo>() {
        @Override
        public StepInfo createFromParcel(Parcel in) {
            return new StepInfo(in);
        }

        @Override
        public StepInfo[] newArray(int size) {
            return new StepInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stepNum);
        dest.writeInt(stepTime);
        dest.writeString(stepDistance);
        dest.writeString(kaluli);
        dest.writeInt(start_time);
        dest.writeInt(end_time);
    }

    /**
     * Lists all six fields, quoting the two string ones.
     */
    @Override
    public String toString() {
        return "StepInfo{" +
                "stepNum=" + stepNum +
                ", stepTime=" + stepTime +
                ", stepDistance='" + stepDistance + '\'' +
                ", kaluli='" + kaluli + '\'' +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                '}';
    }
}
