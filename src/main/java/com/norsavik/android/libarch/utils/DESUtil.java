/*
 * Encrypts and decrypts strings with the DES cipher and carries the ciphertext as Base64 text.
 * encrypt turns the text into UTF-8 bytes, enciphers them and Base64-encodes the result; decrypt
 * does these steps in reverse. The default-key methods pass the fixed key constant to those same
 * two methods. main enciphers a sample string under a random 8-character key and prints it.
 */
package com.norsavik.android.libarch.utils;

import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密
 */
public class DESUtil {

    private final static String DEFAULT_KEY = "YOUR_KEY";

    private final static String ALGORITHM = "DES";

    /**
     * 解密 使用系统默认key进行解密
     *
     * @param text 需要解密的文字
     */
    public static String decryptWithDefaultKey(String text) {
        return decrypt(text, DEFAULT_KEY);
    }

    /**
     * 解密
     *
     * @param text 需要解密的文字
     * @param key  用来加密的key
     * @return 解密结果，失败时为 null
     */
    public static String decrypt(String text, String key) {
        try {
            // Key bytes come from the platform default charset, and the cipher uses the provider's
            // default mode and padding for "DES". Any failure returns null: a key shorter than 8
            // bytes, bad Base64 or a wrong key that breaks the padding.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decrypt = Base64.decodeBytes(text.getBytes());
            byte[] decryptData = cipher.doFinal(decrypt);
            return new String(decryptData, "UTF-8");
        } catch (Exception e) {
            // Callers must check for null, because every failure is folded into this one value.
            return null;
        }
    }

    /**
     * 加密 使用系统默认key进行加密
     *
     * @param text 需要加密的文字
     */
    public static String encryptWithDefaultKey(String text) throws Exception {
        return encrypt(text, DEFAULT_KEY);
    }

    /**
     * 加密
     *
     * @param text 需要加密的文字
     * @param key  用来加密的key
     */
    public static String encrypt(String text, String key) throws Exception {
        // Unlike decrypt, this method lets every exception reach the caller instead of returning
        // null.
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);

        byte[] doFinal = cipher.doFinal(text.getBytes("UTF-8"));
        return new String(Base64.encode(doFinal));
    }

    public static void main(String[] args) {
        try {
            // The first 8 characters of a UUID string are ASCII hex, so the key is exactly 8
            // bytes, the size a DES key takes.
            String encrypt = encrypt("1111222222111", UUID.randomUUID().toString().substring(0, 8));
            System.out.println(encrypt);
        } catch (Exception e) {
            Logger.getLogger(DESUtil.class.getName()).log(Level.SEVERE, null, e);
        }
    }

}
