/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect), written for this
 * project from how its code uses the SDK. Not the SDK's code. A plain local sign-in and share
 * service: no QQ app, no network.
 */
package com.tencent.connect.auth;

/**
 * The QQ session of one app id: access token, its expiry and the user's openid. Valid while a
 * token and an openid are set and the expiry has not passed.
 */
public class QQToken {

    private String accessToken;
    private String openId;
    private long expireTimeMillis;

    public String getOpenId() {
        return openId;
    }

    /** expiresIn is in seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        this.expireTimeMillis = System.currentTimeMillis() + seconds * 1000L;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0
                && openId != null && openId.length() > 0
                && System.currentTimeMillis() < expireTimeMillis;
    }
}
