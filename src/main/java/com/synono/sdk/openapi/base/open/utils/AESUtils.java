/*
 * Encrypts and decrypts text for the request cache with AES-GCM under one static key. encrypt
 * prepends a fresh random 12-byte IV to the cipher text and its 128-bit tag and Base64-encodes the
 * result; decrypt splits that layout back. Both log and return null instead of throwing on any
 * error, including null input.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The storage encoding of the request cache: AES-GCM with a fixed key, the IV before the cipher
 * text, as Base64 text.
 */
public final class AESUtils {
    private static final SecretKeySpec KEY = new SecretKeySpec("JYSDKRequestKey1".getBytes(StandardCharsets.UTF_8), "AES");
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;

    private AESUtils() {
    }

    public static String encrypt(String text) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The 128-bit tag adds 16 bytes: 5 text bytes give 21 cipher bytes, 33 bytes with the
            // IV, and 44 Base64 characters.
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("加密失败：" + e.getMessage());
            return null;
        }
    }

    /**
     * @return the plain text, or null for text that encrypt did not make
     */
    public static String decrypt(String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 12 decoded bytes are the IV and the rest are the cipher text with its tag,
            // which doFinal verifies before returning any text.
            cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e("解密失败：" + e.getMessage());
            return null;
        }
    }
}
