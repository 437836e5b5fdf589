/*
 * Parcelable holder for a paged list of card records: UserIDInfo carries status, version and msg
 * strings plus a body list of BodyEntity pages, each holding paging counters and an objs list of
 * ObjsEntity records. The outer object and each ObjsEntity use field-by-field Parcel writes, while
 * BodyEntity implements only Serializable, so its pages cross the Parcel as Java-serialized
 * values. The toString overrides chain downward, so printing the outer object prints every page
 * and record.
 */
package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Response holder whose body pages through card entries. The Parcel constructor reads the four
 * strings and then the body list.
 */
public class UserIDInfo implements Parcelable {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;
    public List<BodyEntity> body;

    @Override
    public String toString() {
        // Nested values print via List.toString, which calls each BodyEntity's toString in turn.
        return "UserIDInfo{" +
                "status='" + status + '\'' +
                ", ANDROID_VERSION_CODE='" + ANDROID_VERSION_CODE + '\'' +
                ", ANDROID_VERSION='" + ANDROID_VERSION + '\'' +
                ", msg='" + msg + '\'' +
                ", body=" + body +
                '}';
    }

    /**
     * Parcel.writeList falls back to Java serialization for this class because it is Serializable
     * but not Parcelable; its objs list and every ObjsEntity inside must therefore be serializable
     * too, or writing fails.
     */
    public static class BodyEntity implements Serializable {

        public int pageSize;
        public int currentPage;
        public int totalPage;
        public int rows;
        public List<ObjsEntity> objs;

        public BodyEntity() {
        }

        @Override
        public String toString() {
            return "BodyEntity{" +
                    "pageSize=" + pageSize +
                    ", currentPage=" + currentPage +
                    ", totalPage=" + totalPage +
                    ", rows=" + rows +
                    ", objs=" + objs +
                    '}';
        }

        public static class ObjsEntity implements Parcelable, Serializable {

            public int cardId;
            public int status;
            public String name;
            public String cardNum;
            public String accessory1;
            public String accessory2;

            public ObjsEntity(int cardId, int status, String name, String cardNum, String accessory1, String accessory2) {
                this.cardId = cardId;
                this.status = status;
                this.name = name;
                this.cardNum = cardNum;
                this.accessory1 = accessory1;
                this.accessory2 = accessory2;
            }

            /**
             * Leaves cardId at the int default of 0; for example, new ObjsEntity(1, name, num, a,
             * b) yields cardId=0 and status=1.
             */
            public ObjsEntity(int status, String name, String cardNum, String accessory1, String accessory2) {
                this.status = status;
                this.name = name;
                this.cardNum = cardNum;
                this.accessory1 = accessory1;
                this.accessory2 = accessory2;
            }

            @Override
            public String toString() {
                return "ObjsEntity{" +
                        "cardId=" + cardId +
                        ", status=" + status +
                        ", name='" + name + '\'' +
                        ", cardNum='" + cardNum + '\'' +
                        ", accessory1='" + accessory1 + '\'' +
                        ", accessory2='" + accessory2 + '\'' +
                        '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes two ints (cardId, status), then four strings; the private Parcel
                // constructor reads them in this order, so any added field must go in the same
                // spot on both sides.
                dest.writeInt(this.cardId);
                dest.writeInt(this.status);
                dest.writeString(this.name);
                dest.writeString(this.cardNum);
                dest.writeString(this.accessory1);
                dest.writeString(this.accessory2);
            }

            /**
             * Private, yet reachable from CREATOR because the anonymous class is nested inside
             * ObjsEntity.
             */
            private ObjsEntity(Parcel in) {
                this.cardId = in.readInt();
                this.status = in.readInt();
                this.name = in.readString();
                this.cardNum = in.readString();
                this.accessory1 = in.readString();
                this.accessory2 = in.readString();
            }

            public static final Parcelable.Creator<ObjsEntity> CREATOR = new Parcelable.Creator<ObjsEntity>() {
                public ObjsEntity createFromParcel(Parcel source) {
                    return new ObjsEntity(source);
                }

                public ObjsEntity[] newArray(int size) {
                    return new ObjsEntity[size];
                }
            };
        }
    }

    public UserIDInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four strings, then body; writeList pushes each BodyEntity through the
        // Serializable path described on that class.
        dest.writeString(this.status);
        dest.writeString(this.ANDROID_VERSION_CODE);
        dest.writeString(this.ANDROID_VERSION);
        dest.writeString(this.msg);
        dest.writeList(this.body);
    }

    private UserIDInfo(Parcel in) {
        this.status = in.readString();
        this.ANDROID_VERSION_CODE = in.readString();
        this.ANDROID_VERSION = in.readString();
        this.msg = in.readString();
        // readArrayList returns a fresh list, or null when a null list was written, so unlike a
        // pre-created list this field can come back null.
        this.body = in.readArrayList(BodyEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserIDInfo> CREATOR = new Parcelable.Creator<UserIDInfo>() {
        public UserIDInfo createFromParcel(Parcel source) {
            return new UserIDInfo(source);
        }

        public UserIDInfo[] newArray(int size) {
            return new UserIDInfo[size];
        }
    };
}
