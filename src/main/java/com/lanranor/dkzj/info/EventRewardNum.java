/*
 * Immutable carrier of five strings for a reward entry; getNum returns the value stored as mun,
 * which comes from the third constructor argument, not the first.
 */
package com.lanranor.dkzj.info;

public class EventRewardNum {
    private String name,img,mun,type,show;

    public EventRewardNum(String name, String img, String mun,String type,String show) {
        this.mun = mun;
        this.name = name;
        this.img = img;
        this.type = type;
        this.show = show;
    }

    public String getNum() {
        return mun;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getShow() {
        return show;
    }
}
