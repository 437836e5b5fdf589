/*
 * Holds one content record. Most fields are private with getter and setter pairs, while shareNum,
 * hot, column, author_info and artcle_from are public and read directly. The counters and flags
 * are Integer wrappers, so each starts as null, and unboxing one into an int without a check
 * throws NullPointerException. A separate map, additionalProperties, collects name and value pairs
 * that have no field of their own.
 */
package com.lanranor.dkzj.info;

import java.util.HashMap;
import java.util.Map;

/**
 * description：公供类
 */

public class Obj {

    private String img;
    private Integer hfNum;
    public Integer shareNum;
    private String zy;
    private String pushTime;
    private String meteDatas;
    private String title;
    private Integer userId;
    private String userName;
    private String user_img;
    private Integer readNum;
    public String hot;
    public String column;
    private Integer dsnum;//打赏人数

    public Integer getCid() {
        return cid;
    }

    private Integer cid;
    public String author_info;
    private Integer zanNum;
    private Integer dashang;
    //判断是否有视频 0:没有 1：有
    private Integer videoExist;
    public String artcle_from;

    public Integer getVideoExist() {
        return videoExist;
    }

    public void setVideoExist(Integer videoExist) {
        this.videoExist = videoExist;
    }

    public Integer getZanStatus() {
        return zanStatus;
    }

    /**
     * 0 未曾赞过 1 已经赞过
     * */
    private Integer zanStatus;


    public Integer getArtcleId() {
        return artcleId;
    }

    public void setArtcleId(Integer artcleId) {
        this.artcleId = artcleId;
    }

    private Integer artcleId;

    public Integer getHfNum() {
        return hfNum;
    }

    public void setHfNum(Integer hfNum) {
        this.hfNum = hfNum;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMeteDatas() {
        return meteDatas;
    }

    public void setMeteDatas(String meteDatas) {
        this.meteDatas = meteDatas;
    }

    public Integer getReadNum() {
        return readNum;
    }

    public void setReadNum(Integer readNum) {
        this.readNum = readNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public Integer getZanNum() {
        return zanNum;
    }

    public Integer getDashang() {
        return dashang;
    }

    public void setDashang(Integer dashang) {
        this.dashang = dashang;
    }

    public Integer getDsnum() {
        return dsnum;
    }

    public void setDsnum(Integer dsnum) {
        this.dsnum = dsnum;
    }

    /**
     * Returns the same zanStatus field as getZanStatus, so the two getters are interchangeable;
     * the only setter is setZanStatus.
     */
    public Integer isZanStatus() {
        return zanStatus;
    }

    public void setZanStatus(Integer zanStatus) {
        this.zanStatus = zanStatus;
    }

    public String getZy() {
        return zy;
    }

    public void setZy(String zy) {
        this.zy = zy;
    }

    public void setZanNum(Integer zanNum) {
        this.zanNum = zanNum;
    }

    /**
     * Returns the map itself, not a copy, so puts on the result change this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Writes into whatever map is current, and a repeated name replaces the earlier value; after
     * setAdditionalProperties(null) this call throws NullPointerException.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Replaces the map reference, so later setAdditionalProperty calls write into the caller's map
     * and the caller sees them.
     */
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    /**
     * Created as each Obj is built, before any method can run, so setAdditionalProperty works from
     * the start even though the field is declared after the methods.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    private String time;

}
