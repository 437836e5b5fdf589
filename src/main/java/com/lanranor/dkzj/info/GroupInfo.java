/*
 * Carries a four-level tree (GroupInfo, BodyBean, QuestionBean, AnswersBean) and makes every level
 * Parcelable, so the whole tree can be flattened into an Android Parcel and rebuilt. Each level
 * writes its scalars first and its child list last with writeList. Its protected Parcel
 * constructor reads the same values in the same order, then fills a fresh list with readList using
 * the child class's loader. Rebuilding each element goes through that child's CREATOR, so the
 * chain recurses down to AnswersBean, which has no list. Any added field must be written and read
 * at the same position.
 */
package com.lanranor.dkzj.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo implements Parcelable {


    /**
     * Entry point the framework uses to rebuild a GroupInfo. It delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel source) {
            return new GroupInfo(source);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };

    public String IOS_VERSION_CODE;
    public String IOS_VERSION;
    public String status;
    public String ANDROID_VERSION_CODE;
    public String ANDROID_VERSION;
    public String msg;

    public List<BodyBean> body;

    /**
     * Empty constructor for building an instance field by field outside the Parcel path.
     */
    public GroupInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the Parcel layout: six strings, then the body list. The Parcel constructor
     * must mirror it exactly, because a Parcel is read by position and a swap would put values
     * into the wrong fields or shift every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.IOS_VERSION_CODE);
        dest.writeString(this.IOS_VERSION);
        dest.writeString(this.status);
        dest.writeString(this.ANDROID_VERSION_CODE);
        dest.writeString(this.ANDROID_VERSION);
        dest.writeString(this.msg);
        dest.writeList(this.body);
    }

    protected GroupInfo(Parcel in) {
        this.IOS_VERSION_CODE = in.readString();
        this.IOS_VERSION = in.readString();
        this.status = in.readString();
        this.ANDROID_VERSION_CODE = in.readString();
        this.ANDROID_VERSION = in.readString();
        this.msg = in.readString();
        // The list is created before readList fills it, so body is non-null after unparceling even
        // when it holds no elements.
        this.body = new ArrayList<BodyBean>();
        in.readList(this.body, BodyBean.class.getClassLoader());
    }

    public static class BodyBean implements Parcelable {
        public static final Creator<BodyBean> CREATOR = new Creator<BodyBean>() {
            @Override
            public BodyBean createFromParcel(Parcel source) {
                return new BodyBean(source);
            }

            @Override
            public BodyBean[] newArray(int size) {
                return new BodyBean[size];
            }
        };
        public String examname;
        public String price;
        public String oid;
        public int examid;
        public List<QuestionBean> question;

        public BodyBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // examid is written first although it is declared last. The Parcel constructor also
            // reads it first, and that order, not declaration order, is what must match.
            dest.writeInt(this.examid);
            dest.writeString(this.examname);
            dest.writeString(this.price);
            dest.writeString(this.oid);
            dest.writeList(this.question);
        }

        protected BodyBean(Parcel in) {
            this.examid = in.readInt();
            this.examname = in.readString();
            this.price = in.readString();
            this.oid = in.readString();
            this.question = new ArrayList<>();
            in.readList(this.question, QuestionBean.class.getClassLoader());
        }
    }

    /**
     * Parcels title, then qid, then the answers list. readList rebuilds each AnswersBean through
     * its CREATOR.
     */
    public static class QuestionBean implements Parcelable {
        public static final Creator<QuestionBean> CREATOR = new Creator<QuestionBean>() {
            @Override
            public QuestionBean createFromParcel(Parcel source) {
                return new QuestionBean(source);
            }

            @Override
            public QuestionBean[] newArray(int size) {
                return new QuestionBean[size];
            }
        };
        public String title;
        public int qid;
        public List<AnswersBean> answers;

        public QuestionBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeInt(this.qid);
            // AnswersBean has no list of its own, so this is the deepest step of the recursion.
            dest.writeList(this.answers);
        }

        protected QuestionBean(Parcel in) {
            this.title = in.readString();
            this.qid = in.readInt();
            this.answers = new ArrayList<>();
            in.readList(this.answers, AnswersBean.class.getClassLoader());
        }
    }

    public static class AnswersBean implements Parcelable {
        public static final Creator<AnswersBean> CREATOR = new Creator<AnswersBean>() {
            @Override
            public AnswersBean createFromParcel(Parcel source) {
                return new AnswersBean(source);
            }

            @Override
            public AnswersBean[] newArray(int size) {
                return new AnswersBean[size];
            }
        };
        public String name;
        public int aid;
        public String anum;

        /**
         * Shows the same three fields that writeToParcel sends.
         */
        @Override
        public String toString() {
            return "AnswersBean{" +
                    "name='" + name + '\'' +
                    ", aid=" + aid +
                    ", anum='" + anum + '\'' +
                    '}';
        }

        public AnswersBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes name, aid and anum in that order, and the constructor below reads them back in
         * the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeInt(this.aid);
            dest.writeString(this.anum);
        }

        protected AnswersBean(Parcel in) {
            this.name = in.readString();
            this.aid = in.readInt();
            this.anum = in.readString();
        }
    }
}
