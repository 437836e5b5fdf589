/*
 * Holds one answer for a question: question id, a true/false value string, the chosen option and
 * the question number, with a toString that prints all four.
 */
package com.lanranor.dkzj.info;

public class TestInfo1 {
    public String qid;
    public String value; //true or false
    public String option;
    public String aNo; //题号

    @Override
    public String toString() {
        return "TestInfo{" +
                "aNo='" + aNo + '\'' +
                ", value='" + value + '\'' +
                ", aid='" + option + '\'' +
                ", qid='" + qid + '\'' +
                '}';
    }
}
