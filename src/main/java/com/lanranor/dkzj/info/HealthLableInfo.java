package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Set of health metrics handed to the data entry screens; each body is one metric tab with its
 * range, precision and the key it is saved under.
 */
public class HealthLableInfo implements Parcelable {
    public List<Obj> bodys;

    public HealthLableInfo() {
    }

    /**
     * Reads exactly what writeToParcel writes, so both must keep the same order.
     */
    protected HealthLableInfo(Parcel in) {
        bodys = in.createTypedArrayList(Obj.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as length -1, and createTypedArrayList then gives back null.
        dest.writeTypedList(bodys);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HealthLableInfo> CREATOR = new Creator<HealthLableInfo>() {
        @Override
        public HealthLableInfo createFromParcel(Parcel in) {
            return new HealthLableInfo(in);
        }

        @Override
        public HealthLableInfo[] newArray(int size) {
            return new HealthLableInfo[size];
        }
    };

    /**
     * One metric: type 0 picks on a circle, 1 on a ruler, 2 is typed in; digits is the number of
     * decimal places; word is the key the value is saved under.
     */
    public static class Obj implements Parcelable {
        public String title;
        public String unit;
        /**
         * digits is the number of decimal places; with 1, a value shows as 36.5.
         */
        public int digits;
        public double max;
        public double min;
        public double default_num;
        public int type;
        public String word;

        public Obj() {
        }

        /**
         * Must read in the order writeToParcel writes, field for field. A mismatch yields wrong
         * values without any error.
         */
        protected Obj(Parcel in) {
            title = in.readString();
            unit = in.readString();
            digits = in.readInt();
            max = in.readDouble();
            min = in.readDouble();
            default_num = in.readDouble();
            type = in.readInt();
            word = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Keep the order the Parcel constructor reads: title, unit, digits, max, min,
            // default_num, type, word.
            dest.writeString(title);
            dest.writeString(unit);
            dest.writeInt(digits);
            dest.writeDouble(max);
            dest.writeDouble(min);
            dest.writeDouble(default_num);
            dest.writeInt(type);
            dest.writeString(word);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Obj> CREATOR = new Creator<Obj>() {
            @Override
            public Obj createFromParcel(Parcel in) {
                return new Obj(in);
            }

            @Override
            public Obj[] newArray(int size) {
                return new Obj[size];
            }
        };
    }
}
