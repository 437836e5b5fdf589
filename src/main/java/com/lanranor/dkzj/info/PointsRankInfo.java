/*
 * Holds a user's ranking as public fields keyed like the sample response, with one BodyEntity
 * giving the rank, points, user id and allRank as ints.
 */
package com.lanranor.dkzj.info;

import java.util.List;

public class PointsRankInfo {

    /**
     * status : 1
     * IOS_VERSION : 1.0
     * body : [{"allRank":5,"userid":100040,"rank":0,"points":0}]
     * IOS_VERSION_CODE : 1
     * ANDROID_VERSION : 1.11
     * ANDROID_VERSION_CODE : 1
     * msg :
     */

    public String status;
    public String IOS_VERSION;
    public String IOS_VERSION_CODE;
    public String ANDROID_VERSION;
    public String ANDROID_VERSION_CODE;
    public String msg;
    public List<BodyEntity> body;

    public static class BodyEntity {
        /**
         * allRank : 5
         * userid : 100040
         * rank : 0
         * points : 0
         */

        public int allRank;
        public int userid;
        /**
         * In the sample, rank 0 appears beside allRank 5 with 0 points.
         */
        public int rank;
        public int points;
    }
}
