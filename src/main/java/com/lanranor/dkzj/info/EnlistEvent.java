/*
 * Wraps a single string set in the constructor and exposed only through a getter, so it cannot
 * change after creation.
 */
package com.lanranor.dkzj.info;

public class EnlistEvent {
    private String enlist;

    public EnlistEvent(String enlist) {
        this.enlist = enlist;
    }

    public String getEnlist() {
        return enlist;
    }
}
