/*
 * Plain holder with public fields; type stays null until assigned.
 */
package com.lanranor.dkzj.info;

/**
 * 图片标签：标签名和标签点的类型
 */
public class TagInfo {

    /**
     * 标签点类型：自定义点、官方点
     */
    public enum Type {
        CustomPoint, OfficalPoint
    }

    public String bname;
    public Type type;
}
