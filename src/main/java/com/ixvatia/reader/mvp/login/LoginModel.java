package com.ixvatia.reader.mvp.login;

import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.netmodel.BaseNetModel;

import java.util.Map;

import org.json.JSONObject;

/**
 * Requesting a code and fetching a token use GET, and both logins use POST. The caller supplies
 * the URL and the parameters.
 */
public class LoginModel extends BaseNetModel {
    /**
     * 获取手机验证码
     *
     * @param reqUrl
     * @param map
     * @param callBack
     */
    public void getVerifyCode(String reqUrl, Map map, INetCallBack<JSONObject>
            callBack){
        doGet(reqUrl, map, callBack);
    }

    /**
     * 验证码登录
     *
     * @param reqUrl
     * @param map
     * @param callBack
     */
    public void verifyLogin(String reqUrl, Map map, INetCallBack<JSONObject>
            callBack){
        doPost(reqUrl, map, callBack);
    }
    /**
     * 获取access_token
     *
     * @param reqUrl
     * @param map
     * @param callBack
     */
    public void getAccessToken(String reqUrl, Map map, INetCallBack<JSONObject>
            callBack){
        doGet(reqUrl, map, callBack);
    }
    /**
     * 第三方登陆
     *
     * @param reqUrl
     * @param map
     * @param callBack
     */
    public void thirdLogin(String reqUrl, Map map, INetCallBack<JSONObject>
            callBack){
        doPost(reqUrl, map, callBack);
    }
}
