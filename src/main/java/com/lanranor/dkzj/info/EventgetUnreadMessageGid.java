/*
 * Immutable carrier of a gid, a uid and an int num, each set once by the constructor and read back
 * through its own getter.
 */
package com.lanranor.dkzj.info;

public class EventgetUnreadMessageGid {
    private String gid;
    private String uid;
    private int num;

    public EventgetUnreadMessageGid(String gid, String uid, int num) {
        this.gid = gid;
        this.uid = uid;
        this.num = num;
    }

    public String getGid() {
        return gid;
    }

    public String getUid() {
        return uid;
    }

    public int getNum() {
        return num;
    }
}
