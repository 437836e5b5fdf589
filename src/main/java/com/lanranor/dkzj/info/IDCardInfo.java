/*
 * Parcelable value with five fields, built either by its public constructor or from a Parcel
 * through CREATOR. writeToParcel and the private Parcel constructor share one fixed order (long,
 * string, string, long, long), so they must change together.
 */
package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

public class IDCardInfo implements Parcelable {
    public long uid;
    public String name;
    public String cardNum;
    public long accessoryId1;
    public long accessoryId2;

    /**
     * Assigns all five fields. There is no no-argument constructor, so every creation outside the
     * Parcel path must supply each value.
     */
    public IDCardInfo(long uid, String name, String cardNum, long accessoryId1, long accessoryId2) {
        this.uid = uid;
        this.name = name;
        this.cardNum = cardNum;
        this.accessoryId1 = accessoryId1;
        this.accessoryId2 = accessoryId2;
    }

    /**
     * Prints every field in declaration order.
     */
    @Override
    public String toString() {
        return "IDCardInfo{" +
                "uid=" + uid +
                ", name='" + name + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", accessoryId1=" + accessoryId1 +
                ", accessoryId2=" + accessoryId2 +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.cardNum);
        dest.writeLong(this.accessoryId1);
        dest.writeLong(this.accessoryId2);
    }

    /**
     * Private, so CREATOR is the only way to rebuild an instance from a Parcel.
     */
    private IDCardInfo(Parcel in) {
        this.uid = in.readLong();
        this.name = in.readString();
        this.cardNum = in.readString();
        this.accessoryId1 = in.readLong();
        this.accessoryId2 = in.readLong();
    }

    /**
     * Returned by the framework when it needs to rebuild an IDCardInfo. newArray gives an array of
     * nulls of the requested size.
     */
    public static final Creator<IDCardInfo> CREATOR = new Creator<IDCardInfo>() {
        @Override
        public IDCardInfo createFromParcel(Parcel source) {
            return new IDCardInfo(source);
        }

        @Override
        public IDCardInfo[] newArray(int size) {
            return new IDCardInfo[size];
        }
    };
}
