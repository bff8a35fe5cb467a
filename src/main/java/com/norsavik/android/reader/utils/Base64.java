package com.norsavik.android.reader.utils;

/**
 * Base64 decoding of the content key in a DRM ticket.
 */
public class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
