/*
 * One meeting type: a numeric id paired with its display text in value.
 */
package com.norsavik.android.libnet.bean;

public class PartyMeetingTypeBean {

    /**
     * value : 集中学习
     * id : 1
     */

    public String value;
    public int id;
}
