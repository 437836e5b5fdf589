/*
 * Wraps one ClassSignInfo.BodyBean given at construction and exposes it only through a getter.
 */
package com.lanranor.dkzj.info;

//携带报名信息的事件
public class SignupEvent {
    private ClassSignInfo.BodyBean bodyBean;

    public SignupEvent(ClassSignInfo.BodyBean bodyBean) {
        this.bodyBean = bodyBean;
    }

    public ClassSignInfo.BodyBean getBodyBean() {
        return bodyBean;
    }
}
