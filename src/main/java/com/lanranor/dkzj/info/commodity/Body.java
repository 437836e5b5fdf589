/*
 * Holds the details of one goods item as plain fields with getters and setters, plus nested
 * picture data in which each PhotosMap pairs an image string with a list of GoodsPoint text
 * entries. No method does more than read or assign a field, so values pass through unchanged; the
 * two initialised list fields start empty while every other reference field starts null.
 */
package com.lanranor.dkzj.info.commodity;

import com.lanranor.dkzj.info.OrderConfirmationInfo.GoodsSpecssMapVal;

import java.util.ArrayList;
import java.util.List;

public class Body{
	/**
	 * Starts as an empty list, so getGoodsSet returns non-null until setGoodsSet is given null.
	 */
	private List<String> goodsSet = new ArrayList<String>();
	/**
	 * Primitive, so it reads 0.0 when never set, unlike the boxed fee and count fields, which read
	 * null.
	 */
	private double goodsCurrentPrice;
	private String goodsInventoryDetail;
	private String goodsInventoryType;
	private Integer goodsInventory;
	private List<GoodsSpecssMapVal> goodsSpecssMapVal = new ArrayList<GoodsSpecssMapVal>();
	private Float goodsWeight;
	/**
	 * Public and held as text, separate from goodsCurrentPrice; nothing here converts between or
	 * syncs the two.
	 */
	public String goods_price;
	private String goodsAddTime;
	/**
	 * Public and never initialised, so it is null until assigned, unlike goodsSet and
	 * goodsSpecssMapVal.
	 */
	public List<PhotosMap> photosMap;
	private Integer goodsId;
	private String goodsName;
	private String goodsMainPhoto;
	private Integer goodsSalenum;
	public String shareUrl;
	/**
	 * Boxed Doubles: an absent fee is null, and unboxing it into a double throws
	 * NullPointerException.
	 */
	private Double mailTransFee;
    private Double emsTransFee;
    private Double expresstransFee;
    private Integer g_status;
    private String storeAreaName;
    private String buy_type;
    private String zy;
    private String cf_mc;

	public Double getEmsTransFee() {
		return emsTransFee;
	}

public String getCf_mc() {
		return cf_mc;
	}
	public void setCf_mc(String cf_mc) {
		this.cf_mc = cf_mc;
	}

	public void setEmsTransFee(Double emsTransFee) {
		this.emsTransFee = emsTransFee;
	}

	public Double getExpresstransFee() {
		return expresstransFee;
	}

	public void setExpresstransFee(Double expresstransFee) {
		this.expresstransFee = expresstransFee;
	}

	public String getGoodsAddTime() {
		return goodsAddTime;
	}

	public void setGoodsAddTime(String goodsAddTime) {
		this.goodsAddTime = goodsAddTime;
	}

	public double getGoodsCurrentPrice() {
		return goodsCurrentPrice;
	}

	public void setGoodsCurrentPrice(double goodsCurrentPrice) {
		this.goodsCurrentPrice = goodsCurrentPrice;
	}

	public Integer getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(Integer goodsId) {
		this.goodsId = goodsId;
	}

	public Integer getGoodsInventory() {
		return goodsInventory;
	}

	public void setGoodsInventory(Integer goodsInventory) {
		this.goodsInventory = goodsInventory;
	}

	public String getGoodsInventoryDetail() {
		return goodsInventoryDetail;
	}

	public void setGoodsInventoryDetail(String goodsInventoryDetail) {
		this.goodsInventoryDetail = goodsInventoryDetail;
	}

	public String getGoodsInventoryType() {
		return goodsInventoryType;
	}

	public void setGoodsInventoryType(String goodsInventoryType) {
		this.goodsInventoryType = goodsInventoryType;
	}

	public String getGoodsMainPhoto() {
		return goodsMainPhoto;
	}

	public void setGoodsMainPhoto(String goodsMainPhoto) {
		this.goodsMainPhoto = goodsMainPhoto;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public Integer getGoodsSalenum() {
		return goodsSalenum;
	}

	public void setGoodsSalenum(Integer goodsSalenum) {
		this.goodsSalenum = goodsSalenum;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public List<String> getGoodsSet() {
		return goodsSet;
	}

	/**
	 * Keeps the caller's list reference without copying it.
	 */
	public void setGoodsSet(List<String> goodsSet) {
		this.goodsSet = goodsSet;
	}

	public List<GoodsSpecssMapVal> getGoodsSpecssMapVal() {
		return goodsSpecssMapVal;
	}

	public void setGoodsSpecssMapVal(List<GoodsSpecssMapVal> goodsSpecssMapVal) {
		this.goodsSpecssMapVal = goodsSpecssMapVal;
	}

	public Float getGoodsWeight() {
		return goodsWeight;
	}

	public void setGoodsWeight(Float goodsWeight) {
		this.goodsWeight = goodsWeight;
	}

    public Double getMailTransFee()
    {
        return mailTransFee;
    }

    public void setMailTransFee(Double mailTransFee)
    {
        this.mailTransFee = mailTransFee;
    }

    public String getStoreAreaName()
    {
        return storeAreaName;
    }

    public void setStoreAreaName(String storeAreaName)
    {
        this.storeAreaName = storeAreaName;
    }

    public String getZy()
    {
        return zy;
    }

    public void setZy(String zy)
    {
        this.zy = zy;
    }

    public String getBuy_type()
    {
        return buy_type;
    }

    public void setBuy_type(String buy_type)
    {
        this.buy_type = buy_type;
    }
    public Integer getG_status() {
		return g_status;
	}

	public void setG_status(Integer g_status) {
		this.g_status = g_status;
	}

	/**
	 * Non-static inner class: every instance is tied to an enclosing Body and is created as
	 * body.new PhotosMap().
	 */
	public class PhotosMap{
		public String goodsImg;
		/**
		 * Null until assigned; no list is created for it.
		 */
		public  List<GoodsPoint> goodsPoint;
		
	}
	public class GoodsPoint{
		public String points_words;
		/**
		 * Position values are held as strings, not numbers.
		 */
		public String points_words_x;
		public String points_words_y;
		public String txt_RorL;
	}
}
