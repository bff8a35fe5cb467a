/*
 * Encrypts a UTF-8 string with a Base64 X.509 public key and returns Base64 text. Each call
 * decodes the key, builds a new cipher and encrypts a single block. Bad Base64, a bad key or input
 * that is too long surfaces as a thrown exception.
 */
package com.norsavik.android.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 v1.5) encryption with a Base64 X.509 public key; the result is Base64 too.
 */
public class RSABase64Utils {

    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // NO_WRAP gives one line with no newlines. The input must fit one block: with a 2048-bit
        // key that is 256 - 11 = 245 bytes.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
