package com.norsavik.android.reader.format.ceb.util;

/**
 * The CEB file holds little-endian integers; DataInput reads big-endian, so values are byte-swapped here.
 */
public class FormatTransfer {

    public static short reverseShort(short value) {
        return Short.reverseBytes(value);
    }

    public static int reverseInt(int value) {
        return Integer.reverseBytes(value);
    }

    /**
     * Splits the bytes into little-endian longs of 8 bytes each.
     */
    public static long[] bytesToLongs(byte[] bytes) {
        long[] result = new long[bytes.length / 8];
        for (int i = 0; i < result.length; i++) {
            long v = 0;
            for (int b = 7; b >= 0; b--) {
                v = (v << 8) | (bytes[i * 8 + b] & 0xFF);
            }
            result[i] = v;
        }
        return result;
    }
}
