/*
 * Holds one video item: image, order number, author, title, time text, id and a zy text.
 */
package com.lanranor.dkzj.info;

public class BaseVideoInfo {

    public String img;
    public int orderNum;
    public String zy;
    public String author;
    public String timeStr;
    public String title;
    public int ciId;

}
