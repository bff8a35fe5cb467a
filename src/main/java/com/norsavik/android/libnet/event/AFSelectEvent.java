package com.norsavik.android.libnet.event;

/**
 * Posted on the RxBus when an upload page picked its items: how many, and which page.
 */
public class AFSelectEvent {
    public int count;
    public Object object;
}
