/*
 * Order record that can travel in an Android Parcel. writeToParcel writes the fields in a fixed
 * order, and the protected constructor, reached through CREATOR, reads them back in that same
 * order. Each optional field is preceded by a marker byte: 0x01 when a value follows, and 0x00
 * when the value is null or skipped. Any change to one side must therefore be matched on the
 * other.
 */
package com.lanranor.dkzj.info.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

//订单信息;
public class Body implements Parcelable {
    //下单时间;
    private String addTime;
    //商品图片;
    private List<String> goodImg = new ArrayList<String>();
    //商品名称;
    private List<String> goodName = new ArrayList<String>();
    //商品ID;
    private List<Integer> goodsIds = new ArrayList<Integer>();
    //订单外键;
    private Integer ofid;
    //订单编号;
    private String orderId;
    //商品规格;
    private List<String> specInfo = new ArrayList<String>();
    //订单总价;
    private double totalPrice;

    /**
     * Reads exactly in the order writeToParcel writes, so reordering either side would make each
     * read pick up the wrong bytes. The field initialisers run first, then each list is replaced
     * by a fresh one or set to null according to its marker.
     */
    protected Body(Parcel in) {
        addTime = in.readString();
        if (in.readByte() == 0x01) {
            goodImg = new ArrayList<String>();
            in.readList(goodImg, String.class.getClassLoader());
        } else {
            goodImg = null;
        }
        if (in.readByte() == 0x01) {
            goodName = new ArrayList<String>();
            in.readList(goodName, String.class.getClassLoader());
        } else {
            goodName = null;
        }
        if (in.readByte() == 0x01) {
            goodsIds = new ArrayList<Integer>();
            in.readList(goodsIds, Integer.class.getClassLoader());
        } else {
            goodsIds = null;
        }
        // A 0x00 marker leaves ofid null; otherwise the next int is read, matching the null check
        // in writeToParcel.
        ofid = in.readByte() == 0x00 ? null : in.readInt();
        orderId = in.readString();
        if (in.readByte() == 0x01) {
            specInfo = new ArrayList<String>();
            in.readList(specInfo, String.class.getClassLoader());
        } else {
            specInfo = null;
        }
        // A 0x00 marker yields 0. Because writeToParcel skips any price not above zero, a price of
        // -5.0 comes back as 0.
        totalPrice = in.readByte() == 0x00 ? 0 : in.readDouble();
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public List<String> getGoodImg() {
        return goodImg;
    }

    public void setGoodImg(List<String> goodImg) {
        this.goodImg = goodImg;
    }

    public List<String> getGoodName() {
        return goodName;
    }

    public void setGoodName(List<String> goodName) {
        this.goodName = goodName;
    }

    public List<Integer> getGoodsIds() {
        return goodsIds;
    }

    public void setGoodsIds(List<Integer> goodsIds) {
        this.goodsIds = goodsIds;
    }

    public Integer getOfid() {
        return ofid;
    }

    public void setOfid(Integer ofid) {
        this.ofid = ofid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public List<String> getSpecInfo() {
        return specInfo;
    }

    public void setSpecInfo(List<String> specInfo) {
        this.specInfo = specInfo;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    /**
     * Takes a boxed Double and unboxes it into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addTime);
        // The marker lets the reader tell a null list from an empty one: null writes only 0x00,
        // while an empty list writes 0x01 followed by the list.
        if (goodImg == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(goodImg);
        }
        if (goodName == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(goodName);
        }
        if (goodsIds == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(goodsIds);
        }
        if (ofid == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(ofid);
        }
        dest.writeString(orderId);
        if (specInfo == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(specInfo);
        }
        // Only prices above zero are written. Zero and negative prices send just 0x00 and come
        // back as 0, while 12.5 writes 0x01 followed by 12.5.
        if (totalPrice<=0) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(totalPrice);
        }
    }

    /**
     * Android uses this static CREATOR to rebuild a Body from a Parcel and to make typed Body
     * arrays.
     */
    public static final Parcelable.Creator<Body> CREATOR = new Parcelable.Creator<Body>() {
        @Override
        public Body createFromParcel(Parcel in) {
            return new Body(in);
        }

        @Override
        public Body[] newArray(int size) {
            return new Body[size];
        }
    };
}
