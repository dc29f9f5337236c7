package com.tellalin.app.pokktsdk.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request tokens: md5 for tracker events, SHA-256 for the notification pull. Both give lower-case
 * hex.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static String md5(String text) {
        return digest("MD5", text);
    }

    public static String hash(String text) {
        return digest("SHA-256", text);
    }

    private static String digest(String algorithm, String text) {
        byte[] bytes;
        try {
            bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // Both algorithms are required on every Android and Java platform.
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes)
            hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }
}
