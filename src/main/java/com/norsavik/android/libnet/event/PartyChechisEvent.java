package com.norsavik.android.libnet.event;

/**
 * Posted on the RxBus when a meeting's check-in list was counted: state 0 the checked-in list, 1 the others.
 */
public class PartyChechisEvent {
    public int count;
    public int state;
}
