package com.ixvatia.reader.util;

import android.util.Base64;

import com.solviro.reader.utils.LogUtil;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (RSA/ECB/PKCS1Padding) with Base64 (no line breaks) keys and texts. Public keys are X.509,
 * private keys PKCS#8. A bad key or text is logged and gives null.
 */
public class RSAUtil {

    private static final String TAG = "RSAUtil";

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The app's private key for the chapter keys (PKCS#8). The book server encrypts each
     * chapter's AES key with the matching public key.
     */
    public static final String CHAPTER_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBALsW6083OLbhw/evn/v3fFH3r/eO/Z1DN+E8u0305kUVC7tO7vhG3er5FFWyfCyvcXhhctFYnxeWa18ym8v6yAPU8opFAQJsy/dN7DKE9hZTc32yOXeqTSVxQoLVUV8s/2PnBhSAfD4VfBK+/aTXu9DSu7oDeHoZJtGcbgGtZHUvAgMBAAECgYEAq2FJWJ1bRJv3KfMleGiy51sfRIUl6WNj0t4RLk5CidHHl2OtIJ26N77HU+FWQpDMPtv1k7O8uJy/6sqvUOF/SgI8Lq92KcAtedZl2gRzyZ3INlqEMhj0R0uXgFozme5+vcbF3+itE7r9FewdD5DVFAC4ZmcXzyOnW9/mbVo/OOECQQDgNISpaTZwzwW7ATqXaX5/BWq5MLhgWM1EialQ6HQyDTDmVfBxcC0Lra+q27uG0RqTKYSceaZH33VJK625ei0XAkEA1Z73OMLVwaxosScXtlyyXSJQmut5i+L/E/gN/F82Pm3jDNErOGoo5pjZiM6DNpy5Rtx8r4m2ipwGa7ngB9F3qQJAHMuB8kQaAtkD0mWxAbtBzMyETW6Nb4pYKqJHhaWlLrx0+FA3Rkpy7poLArWf2wvGDvp5FqOlEHwJkzEx6a1gVwJAR80is4Vpa6uTlNfa9IS7vuolxayYMhiePAwIR2eJR/qPcmNr745fKQL/OyiOmfCbpeG+VxImtPg0gEj9sCML4QJAHAzwQ4SnkuJQpxFmDLc8cHtj8qCUdpJilkh2yizEsmpHZC9+2uaiYBrdsK+LAjq7wZnHMc+qfth/okRZDFYH6A==";

    /**
     * Encrypts the UTF-8 bytes of plain with the public key; returns the Base64 ciphertext.
     */
    public static String encrypt(String plain, String publicKey) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(plain.getBytes(UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.logd(TAG, "encrypt failed: " + e);
            return null;
        }
    }

    /**
     * Decrypts the Base64 ciphertext with the private key; returns the UTF-8 text.
     */
    public static String decrypt(String cipherText, String privateKey) {
        try {
            byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(decrypted, UTF_8);
        } catch (Exception e) {
            LogUtil.logd(TAG, "decrypt failed: " + e);
            return null;
        }
    }

    /**
     * Decrypts a chapter's key with the app's private key; the result is the chapter's AES key.
     */
    public static String decryptChapter(String key) {
        return decrypt(key, CHAPTER_PRIVATE_KEY);
    }
}
