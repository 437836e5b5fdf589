/*
 * Holds three string fields and an int vote status, with no behavior.
 */
package com.lanranor.dkzj.info.vote;

public class Body{

    public String type1;
    public String type2;
    public String type3;
    public int voteStatus;


}
