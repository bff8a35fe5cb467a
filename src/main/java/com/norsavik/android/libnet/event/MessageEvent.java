package com.norsavik.android.libnet.event;

/**
 * Posted on the RxBus when the user's messages changed.
 */
public class MessageEvent {
}
