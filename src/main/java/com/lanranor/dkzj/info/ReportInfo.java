/*
 * Carries a bz string, a sheet_scale string, two label lists with two ID lists, and a photos list,
 * and makes them Parcelable. writeToParcel writes the two strings and then the five lists, and the
 * Parcel constructor reads them back in the same order. The no-argument constructor leaves every
 * field null for code to fill.
 */
package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReportInfo implements Parcelable {
    public String bz;
    public String sheet_scale;
    public List<String> labels1;
    public List<String> labels2;
    public List<String> labels1ID;
    public List<String> labels2ID;
    /**
     * photos is an ArrayList while the other lists are List; createStringArrayList returns an
     * ArrayList, which fits both.
     */
    public ArrayList<String> photos;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(bz);
        parcel.writeString(sheet_scale);
        parcel.writeStringList(labels1);
        parcel.writeStringList(labels2);
        parcel.writeStringList(labels1ID);
        parcel.writeStringList(labels2ID);
        parcel.writeStringList(photos);
    }

    public ReportInfo() {
    }

    /**
     * Reads must follow writeToParcel exactly; swapping two list reads would swap their contents
     * without any error.
     */
    protected ReportInfo(Parcel in) {
        bz = in.readString();
        sheet_scale = in.readString();
        labels1 = in.createStringArrayList();
        labels2 = in.createStringArrayList();
        labels1ID = in.createStringArrayList();
        labels2ID = in.createStringArrayList();
        photos = in.createStringArrayList();
    }

    public static final Creator<ReportInfo> CREATOR = new Creator<ReportInfo>() {
        @Override
        public ReportInfo createFromParcel(Parcel in) {
            return new ReportInfo(in);
        }

        @Override
        public ReportInfo[] newArray(int size) {
            return new ReportInfo[size];
        }
    };

    /**
     * Prints sheet_scale after the label lists, and each list prints through its own toString.
     */
    @Override
    public String toString() {
        return "ReportInfo{" +
                "bz='" + bz + '\'' +
                ", labels1=" + labels1 +
                ", labels2=" + labels2 +
                ", labels1ID=" + labels1ID +
                ", labels2ID=" + labels2ID +
                ", sheet_scale='" + sheet_scale + '\'' +
                ", photos=" + photos +
                '}';
    }
}
