/*
 * Converts strings to and from uppercase hexadecimal text. encrypt takes the string's bytes in the
 * platform default charset and writes each one as two hex digits through bytesToHex and appendHex.
 * decrypt parses such text back with hexToBytes and rebuilds a string in the same default charset.
 * Both return null or empty input unchanged.
 */
package com.norsavik.android.libreader.utils;

import android.text.TextUtils;

public class Encryption {

    public static String hexDigits = "0123456789ABCDEF";
    public static byte seed = 0x61;

    /**
     * Writes the high nibble, then the low one. The & 0x0f mask keeps negative bytes in range, so
     * byte -1 (0xFF) shifts to -1, masks to 15 and appends "FF".
     */
    private static void appendHex(StringBuffer sb, byte b) {
        sb.append(hexDigits.charAt((b >> 4) & 0x0f)).append(hexDigits.charAt(b & 0x0f));
    }

    public static String decrypt(String src) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        byte bytes[] = hexToBytes(src);
        //decode
        int len = bytes.length;

        for (int i = 0; i < len; i++) {
            int endIndex = bytes.length - 1 - i;
            byte temp = bytes[i];
            bytes[i] = bytes[endIndex];
            bytes[endIndex] = temp;
        }

        for (byte aByte : bytes) {
        }

        return new String(bytes);
    }

    public static String encrypt(String src) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        byte bytes[] = src.getBytes();
        //encode
        int len = bytes.length;
        for (byte aByte : bytes) {
        }
        for (int i = 0; i < len; i++) {
            int endIndex = bytes.length - 1 - i;
            byte temp = bytes[i];
            bytes[i] = bytes[endIndex];
            bytes[endIndex] = temp;
        }

        return bytesToHex(bytes);
    }

    private static byte[] hexToBytes(String src) {

        // Reads one byte per two characters, so a trailing odd character is ignored. byteValue
        // wraps values above 127, so "C8" parses to 200 and is stored as -56. A non-hex pair
        // throws NumberFormatException.
        byte bytes[] = new byte[src.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer.valueOf(src.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return bytes;
    }

    private static String bytesToHex(byte[] src) {

        if (src == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer(src.length * 2);
        for (int j = 0; j < src.length; j++) {
            appendHex(sb, src[j]);
        }
        return sb.toString();
    }

}
