/*
 * A single static helper that hashes its inputs into a hex string and keeps no state between
 * calls.
 */
package com.norsavik.android.libarch.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CheckSumBuilder {

    /**
     * The request signature: lower-case hex SHA-1 of appSecret + nonce + curTime.
     */
    public static String getCheckSum(String appSecret, String nonce, String curTime) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((appSecret + nonce + curTime).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Formats each byte as two hex digits of its unsigned value, so -1 gives "ff" and
                // 10 gives "0a", and the 20-byte SHA-1 digest becomes 40 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
