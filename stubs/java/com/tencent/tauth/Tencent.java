/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect), written for this
 * project from how its code uses the SDK. Not the SDK's code. A plain local sign-in and share
 * service: no QQ app, no network.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * QQ sign-in and share for one app id; createInstance hands out one shared instance per app id, so
 * the session lives for the process.
 * <ul>
 * <li>login answers like a signed-in QQ account that agrees: onComplete with a JSONObject
 * {ret:0, msg:"", access_token, expires_in:7776000, openid}, the token and openid being 32 random
 * hex digits made up once for the one QQ user of this device, so every login is the same QQ
 * account; the session is then valid until logout.</li>
 * <li>shareToQQ / shareToQzone answer onComplete with {ret:0}.</li>
 * <li>Answers are posted to the main looper, so they arrive after the call returns.
 * onActivityResultData has nothing to deliver and returns false.</li>
 * </ul>
 */
public class Tencent {

    private static final String EXPIRES_IN = "7776000";
    private static final Map<String, Tencent> INSTANCES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final QQToken mToken;
    private final String mUserAccessToken = randomHex();
    private final String mUserOpenId = randomHex();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Tencent() {
        mToken = new QQToken();
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = INSTANCES.get(appId);
        if (tencent == null) {
            tencent = new Tencent();
            INSTANCES.put(appId, tencent);
        }
        return tencent;
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        mToken.setAccessToken(mUserAccessToken, EXPIRES_IN);
        mToken.setOpenId(mUserOpenId);
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("msg", "");
            response.put("access_token", mUserAccessToken);
            response.put("expires_in", Long.parseLong(EXPIRES_IN));
            response.put("openid", mUserOpenId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(listener, response);
        return 0;
    }

    public void logout(Context context) {
        mToken.setAccessToken(null, "0");
        mToken.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    private void answerShare(IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(listener, response);
    }

    /** Posts listener.onComplete(reply) to the main looper; a null listener gets nothing. */
    private void answer(final IUiListener listener, final JSONObject reply) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(reply);
            }
        });
    }

    private static String randomHex() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
