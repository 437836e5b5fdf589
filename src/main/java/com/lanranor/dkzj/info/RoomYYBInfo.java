/*
 * Holds a price, a unit and the isShowIMG flag, which is false until set.
 */
package com.lanranor.dkzj.info;

public class RoomYYBInfo {
    public String price;
    public String unit;
    public boolean isShowIMG;
}
