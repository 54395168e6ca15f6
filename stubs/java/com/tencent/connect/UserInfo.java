/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect), written for this
 * project from how its code uses the SDK. Not the SDK's code. A plain local sign-in and share
 * service: no QQ app, no network.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The QQ profile of the token's user. getUserInfo answers onComplete on the main looper: with a
 * valid session {ret:0, msg:"", nickname:"QQ用户" + last 4 openid digits}; without one
 * {ret:1, msg:"QQ未登录"}.
 */
public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            if (mToken != null && mToken.isSessionValid()) {
                String openId = mToken.getOpenId();
                response.put("ret", 0);
                response.put("msg", "");
                response.put("nickname", "QQ用户" + openId.substring(Math.max(0, openId.length() - 4)));
            } else {
                response.put("ret", 1);
                response.put("msg", "QQ未登录");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(response);
            }
        });
    }
}
