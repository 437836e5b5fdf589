package com.lanranor.dkzj.info;

public class UploadPictureInfo {
    public String key;//七牛上传返回，文件名
    public int accessoryId;//服务器返回
    public String url;//七牛上传返回，整个图片大连接
    /**
     * Built locally by joining domain and key, unlike url, which the upload returns.
     */
    public String good_url;//拼接好域名的大图片
    public String domain;//七牛返回的域名
    /**
     * Width and height are strings set locally, not numbers.
     */
    public String width;//本地添加图片宽
    public String height;//本地添加图片高
}
