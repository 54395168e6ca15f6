package com.ixvatia.reader.mvp.userInfo;

import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.netmodel.BaseNetModel;

import java.util.Map;

import org.json.JSONObject;

/**
 * Fetching the token is a GET and binding is a POST; callers pass the URL and the parameters.
 */
public class UserInfoModel extends BaseNetModel{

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
     * 绑定第三方账号
     *
     * @param reqUrl
     * @param map
     * @param callBack
     */
    public void bindThirdLogin(String reqUrl, Map map, INetCallBack<JSONObject>
            callBack){
        doPost(reqUrl, map, callBack);
    }
}
