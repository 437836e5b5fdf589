/*
 * Models a member-list reply with status, msg, version fields and a list of member entries. Each
 * entry is Parcelable, so it can be passed between Android components inside a Bundle or Intent.
 */
package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AllMemberInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String IOS_VERSION_CODE;
    public String msg;
    public String IOS_VERSION;

    public ArrayList<BodyBean> body;

    public static class BodyBean implements Parcelable {
        public int unreadMessages;
        public String name;
        public String mid;
        public String honor;
        public String images;
        public int sys_msg;
        public String uid;

        /**
         * Reads the fields in the exact order writeToParcel writes them: the four strings name,
         * honor, images and uid, then unreadMessages and sys_msg. Changing one side without the
         * other would shift every field after the change.
         */
        protected BodyBean(Parcel in) {
            name = in.readString();
            honor = in.readString();
            images = in.readString();
            uid = in.readString();
            unreadMessages = in.readInt();
            sys_msg = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(honor);
            dest.writeString(images);
            dest.writeString(uid);
            dest.writeInt(unreadMessages);
            dest.writeInt(sys_msg);
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this static field by name to rebuild entries from a Parcel. newArray
         * only allocates an array of nulls.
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
