/*
 * Response holder whose body entries carry a list of TeamBean, the user's image and true name, and
 * untyped manager and purpose lists. Only TeamBean implements Parcelable, so a team entry can be
 * written to and rebuilt from an Android Parcel on its own. Its writer and its Parcel constructor
 * must keep the same field order.
 */
package com.lanranor.dkzj.info_new;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HostedInfo {

    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;
    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public List<BodyBean> body;

    public static class BodyBean {


        public List<TeamBean> team;
        public String userImg;
        public String trueName;
        /**
         * The element type is left open, so items here must be cast by whoever reads them; purpose
         * below is declared the same way.
         */
        public List<?> manager;
        public List<?> purpose;
    }

    public static class TeamBean  implements Parcelable {

        public String img;
        public int num;
        public String tid;
        public String msg;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.num);
            dest.writeString(this.img);
            dest.writeString(this.tid);
            dest.writeString(this.msg);
        }

        public TeamBean() {
        }

        /**
         * Rebuilds a TeamBean by reading values in the order writeToParcel wrote them. Any
         * mismatch would shift every later field.
         */
        protected TeamBean(Parcel in) {
            this.num = in.readInt();
            this.img = in.readString();
            this.tid = in.readString();
            this.msg = in.readString();
        }

        /**
         * Parcelable requires this factory; Android calls it to rebuild single instances and to
         * allocate typed arrays when unparcelling.
         */
        public static final Creator<TeamBean> CREATOR = new Creator<TeamBean>() {
            public TeamBean createFromParcel(Parcel source) {
                return new TeamBean(source);
            }

            public TeamBean[] newArray(int size) {
                return new TeamBean[size];
            }
        };
    }
}
