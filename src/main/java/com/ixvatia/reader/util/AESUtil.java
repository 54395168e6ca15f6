package com.ixvatia.reader.util;

import android.text.TextUtils;
import android.util.Base64;

import com.solviro.reader.utils.LogUtil;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (AES/ECB/PKCS5Padding) for chapter texts: the key is the UTF-8 bytes of the key string,
 * the content is Base64 (no line breaks).
 */
public class AESUtil {

    private static final String TAG = "AESUtil";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Returns the UTF-8 text; "" for an empty content, null when the key or content is bad.
     */
    public static String decrypt(String content, String key) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(UTF_8), "AES");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(decrypted, UTF_8);
        } catch (Exception e) {
            LogUtil.logd(TAG, "decrypt failed: " + e);
            return null;
        }
    }
}
