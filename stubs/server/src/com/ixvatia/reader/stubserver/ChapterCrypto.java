/*
 * Part of the stand-in book server (see BookServer.java), written for this project in place of
 * the app's real server.
 */
package com.ixvatia.reader.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts chapter text the way the app's ChapterService reads it: the text with AES (ECB,
 * PKCS5) under a fresh 16-character key, and that key with RSA (ECB, PKCS1) under the project's
 * public key. The matching private key lives in the app's util.RSAUtil. Also used for the
 * WeChat app id and secret, which the app decrypts with an RSA private key too.
 */
final class ChapterCrypto {

    /** X.509, Base64: the public half of the key pair made for this project. */
    static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7FutPNzi24cP3r5/793xR96/3jv2dQzfhPLtN9OZFFQu7"
            + "Tu74Rt3q+RRVsnwsr3F4YXLRWJ8XlmtfMpvL+sgD1PKKRQECbMv3TewyhPYWU3N9sjl3qk0lcUKC1VFfLP9j5wYUgHw+FXwSvv2k17vQ0ru6"
            + "A3h6GSbRnG4BrWR1LwIDAQAB";

    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final SecureRandom random = new SecureRandom();
    private final PublicKey publicKey;

    ChapterCrypto() {
        try {
            byte[] der = Base64.getDecoder().decode(PUBLIC_KEY);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh 16-character ASCII AES key. */
    String newAesKey() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }

    String rsaEncrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey, random);
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    String aesEncrypt(String text, String aesKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
