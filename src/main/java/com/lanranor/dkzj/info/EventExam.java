/*
 * Mutable carrier of one boolean flag, set by the constructor and replaceable through setExam.
 */
package com.lanranor.dkzj.info;

public class EventExam {


    private boolean isExam;

    public boolean isExam() {
        return isExam;
    }

    public void setExam(boolean exam) {
        isExam = exam;
    }

    public EventExam(boolean exam) {
        isExam = exam;
    }
}
