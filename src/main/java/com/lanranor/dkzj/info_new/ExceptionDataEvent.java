/*
 * Carries one boolean flag, fixed at construction and read through isDelete. The class has no
 * setter.
 */
package com.lanranor.dkzj.info_new;

/**
 * 刷新预警列表
 */
public class ExceptionDataEvent {

    private boolean isDelete;

    public ExceptionDataEvent(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean isDelete() {
        return isDelete;
    }
}
