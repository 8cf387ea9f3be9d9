package com.galmeto.magic;

import android.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the native "magic" library (libmagic.so, which can't be had here) behind
 * {@link Magic}'s native methods, registered for every Robolectric run in robolectric.properties:
 * signatures are MD5 digests of what the app hands over with its key, and enp wraps a value in
 * Base64 so that the backend replacement can read it back. It is not the library's algorithm.
 */
@Implements(Magic.class)
public class ShadowMagic {

    @Implementation
    protected static String em5(String key, String value) {
        return md5((key + value).getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected static String em5byte(byte[] buffer, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] all = new byte[buffer.length + k.length];
        System.arraycopy(buffer, 0, all, 0, buffer.length);
        System.arraycopy(k, 0, all, buffer.length, k.length);
        return md5(all);
    }

    @Implementation
    protected static String enp(String key) {
        return Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Implementation
    protected static String fire(String bid) {
        return md5(bid.getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected static String test() {
        return "magic";
    }

    @Implementation
    protected static String sign(String src, String key) {
        return em5(src, key);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
