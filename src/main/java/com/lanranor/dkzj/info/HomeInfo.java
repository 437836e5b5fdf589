/*
 * Public-field holder whose BodyBean combines single objects (manager and report), strings and
 * five lists. Only HQBean and TaskBean implement Parcelable, so only their instances can be
 * written to a Parcel. Each of the two writes its fields in a fixed order in writeToParcel and
 * reads them back in that order in its protected Parcel constructor. Its CREATOR rebuilds
 * instances from a Parcel.
 */
package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HomeInfo {

    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;

    public List<BodyBean> body;

    public static class BodyBean {
        public ManagerBean manager;
        public ReportBean report;
        public String teamName;
        public String userImg;
        public String trueName;
        public String tjCode;

        public List<TaskBean> task;

        /**
         * Typed ArrayList, unlike its sibling lists, and its elements are Parcelable.
         */
        public ArrayList<HQBean> hq;

        public List<DianPinBean> dianPin;

        public List<PuposeBean> purpose;

        public List<String> family;
    }

    public static class ManagerBean {
        public String userImg;
        public String trueName;
        public String honor;
    }

    public static class ReportBean {
        public String name;
        public int rId;
    }


    /**
     * Its only constructor takes a Parcel, so instances come from CREATOR or from code in this
     * package or a subclass, not from a no-argument new.
     */
    public static class HQBean implements Parcelable{
        public String hqid;
        public String eid;

        /**
         * Reads hqid and then eid, matching writeToParcel. Swapping the order on either side swaps
         * the two values.
         */
        protected HQBean(Parcel in) {
            hqid = in.readString();
            eid = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(hqid);
            dest.writeString(eid);
        }

        @SuppressWarnings("unused")
        public static final Creator<HQBean> CREATOR = new Creator<HQBean>() {
            @Override
            public HQBean createFromParcel(Parcel in) {
                return new HQBean(in);
            }

            @Override
            public HQBean[] newArray(int size) {
                return new HQBean[size];
            }
        };
    }

    /**
     * The fields it parcels are inherited from BaseTask; this subclass adds only the Parcelable
     * plumbing.
     */
    public static class TaskBean extends BaseTask implements Parcelable {

        /**
         * Reads three strings, three ints and a final string in the order writeToParcel writes
         * them: name, context, endTime, tid, type, finish, iconUrl. A Parcel is read by position,
         * so changing one side without the other shifts every later value.
         */
        protected TaskBean(Parcel in) {
            name = in.readString();
            context = in.readString();
            endTime = in.readString();
            tid = in.readInt();
            type = in.readInt();
            finish = in.readInt();
            iconUrl = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only these seven fields travel through the Parcel. Any other state inherited from
         * BaseTask is at its default in the rebuilt copy.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(context);
            dest.writeString(endTime);
            dest.writeInt(tid);
            dest.writeInt(type);
            dest.writeInt(finish);
            dest.writeString(iconUrl);
        }

        /**
         * Uses the fully qualified Parcelable.Creator, the same type as the bare Creator used in
         * HQBean.
         */
        public static final Parcelable.Creator<TaskBean> CREATOR = new Parcelable.Creator<TaskBean>() {
            @Override
            public TaskBean createFromParcel(Parcel in) {
                return new TaskBean(in);
            }

            @Override
            public TaskBean[] newArray(int size) {
                return new TaskBean[size];
            }
        };
    }

    public static class ReplyBean {
        public String img;
        public String context;
        public String time;
        public List<TaskOptionBean> taskOption;
    }

    public static class TaskOptionBean {
        public String val;
        public String url;
    }

    public static class DianPinBean {
        public String addTime;
        public String context;
        public SendUserBean sendUser;
        public int pId;
    }

    public static class SendUserBean {
        public String userImg;
        public String trueName;
    }

    /**
     * zanImgs is a separate list of strings. It may be null, and its length is independent of
     * zanNum.
     */
    public static class PuposeBean {
        public String content;
        public String imageUrl;
        public String pId;
        public String sender;
        public String uImg;
        public String time;
        public int zanNum;
        public String honor;
        public String trueName;
        public List<String> zanImgs;
    }


}
