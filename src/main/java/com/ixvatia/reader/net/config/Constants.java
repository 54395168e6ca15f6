/*
 * Shared fixed values: key names for privacy-read state and status bar height, a QQ app id, a
 * cover image domain, and string keys for user-info actions.
 */
package com.ixvatia.reader.net.config;

public class Constants {


    public static final String KEY_READ_RRIVACY = "key_read_privacy";

    public static final String KEY_STATUS_BAR_HEIGHT = "key_status_bar_height";



    //QQ登录的AppID
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public final static String IMG_SERVER_DOMAIN = "https://b.coverimg.example";


    //绑定第三方的手机号
    public static final String USERINFO_BIND_PHONE = "bindPhone";

    //修改昵称
    public static final String USERINFO_FIX_NICKNAME="nickname";

    public static final String USERINFO_FIX_NAME = "fixName";

}
