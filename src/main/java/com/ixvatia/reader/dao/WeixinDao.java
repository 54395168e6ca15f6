/*
 * Lazily created singleton that stores the app id and secret as RSA ciphertext and decrypts them
 * with RSAUtil's private key on each read.
 */
package com.ixvatia.reader.dao;

import com.ixvatia.reader.util.RSAUtil;

public class WeixinDao {

    private static WeixinDao weixinDao;
    private String appid;
    private String appSecret;
    private String privateKey = RSAUtil.CHAPTER_PRIVATE_KEY;

    public String getAppid() {
        // An unset app id yields an empty string rather than going through decrypt.
        if(appid != null){
            return RSAUtil.decrypt(appid, privateKey);
        }else{
            return "";
        }
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppSecret() {
        return RSAUtil.decrypt(appSecret, privateKey);
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public static WeixinDao getInstance(){
        if(weixinDao == null){
            weixinDao = new WeixinDao();
        }
        return weixinDao;
    }

}
