/*
 * Encodes to a single line of Base64 with no line breaks (NO_WRAP) and decodes with the platform's
 * default flags.
 */
package com.norsavik.android.libarch.utils;

public class Base64 {

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decodeBytes(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
