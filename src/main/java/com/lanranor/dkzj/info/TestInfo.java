/*
 * Holds one test answer: question id, value, answer id and number, a score, content text and a
 * StringBuffer.
 */
package com.lanranor.dkzj.info;

public class TestInfo {
    public String qid;
    public String value;
    public String aid;
    public String aNo;
    public StringBuffer sb;

    public String score;

    public String content;//答题  选R标红
    public TestInfo() {
    }

    /**
     * Sets only qid and score; the other fields stay null.
     */
    public TestInfo(String qid, String score) {
        this.qid = qid;
        this.score = score;
    }

    /**
     * score and sb are left out of the output.
     */
    @Override
    public String toString() {
        return "TestInfo{" +
                "aNo='" + aNo + '\'' +
                ", value='" + value + '\'' +
                ", aid='" + aid + '\'' +
                ", qid='" + qid + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
