/*
 * Standalone item holder that mirrors JrbbInfo.ObjsBean without its second field and adds playback
 * tracking; each new instance starts with playStatus START and progressTime 0.
 */
package com.lanranor.dkzj.info_new.home;

public class TestJrbbInfo {

    public int tid;
    public String title;
    public String time;
    public String autor;
    public String zy;
    public int term;
    public String content;
    public String image;
    public String shareUrl;
    public String audio;
    public String tag;
    public String logo;
    public int listenNum;

    public boolean isChecked = false;

    public PlayStatus playStatus = PlayStatus.START;
    public int progressTime = 0;  //播放进度


    public enum PlayStatus {
        START,  //初始化状态
        PLAYING,    //正在播放
        PAUSE,    //暂停
        RESUME,   //恢复
        COMPLETE, //播放完成
    }
}
