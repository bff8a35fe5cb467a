/*
 * Holds one year's study statistics as read-only fields: two lists of UserReaderColumnBean rows,
 * the years on offer, and the user's name, image, rank, honour and credit.
 */
package com.norsavik.android.libnet.bean;

import java.util.List;

/**
 * The user's study statistics for one year: the rows, the user's rank, honour and credit.
 */
public class UserReaderDetailBean {

    /**
     * Reading rows. The interaction list below uses the same row type, so one renderer can show
     * both lists.
     */
    private List<UserReaderColumnBean> resourceReadDetailsList;
    private List<UserReaderColumnBean> learningInteractionList;
    /**
     * Kept as the raw string, with no parsing here.
     */
    private String statisticalDataTime;
    /**
     * Without setters, each field keeps its Java default (null or 0) unless it is filled
     * reflectively.
     */
    private List<Integer> years;
    private long credit;
    private long honor;
    private String name;
    private String image;
    private long rank;

    public List<UserReaderColumnBean> getResourceReadDetailsList() {
        return resourceReadDetailsList;
    }

    public List<UserReaderColumnBean> getLearningInteractionList() {
        return learningInteractionList;
    }

    public String getStatisticalDataTime() {
        return statisticalDataTime;
    }

    public List<Integer> getYears() {
        return years;
    }

    public long getCredit() {
        return credit;
    }

    public long getHonor() {
        return honor;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public long getRank() {
        return rank;
    }
}
