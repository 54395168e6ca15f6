/*
 * Runs the login screen's requests: each public method builds a parameter map, sends it through
 * LoginModel and turns the JSON reply into toasts and ILoginView callbacks. Mobile login takes two
 * steps, getVerifyCode and then verifyCodeLogin, and both send the mobile number only after
 * RSAUtil has encrypted it. getAccessToken exchanges a WeChat authorization code and passes the
 * openid and token back through weixinCallback. thirdLogin is the request that takes such a token;
 * on success it maps the reply's data object to UserInfo and stores it with
 * ReaderApplication.login.
 */
package com.ixvatia.reader.mvp.login;

import com.google.gson.Gson;
import com.solviro.reader.utils.LogUtil;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.bean.UserInfo;
import com.ixvatia.reader.dao.WeixinDao;
import com.ixvatia.reader.mvp.base.BasePresenter;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.util.RSAUtil;
import com.ixvatia.reader.util.StringUtil;
import com.ixvatia.reader.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<ILoginView, LoginModel> {

    @Override
    public LoginModel getModel() {
        return new LoginModel();
    }

    /**
     * 获取手机验证码
     *
     * @param mobile
     */
    public void getVerifyCode(String mobile) {
        // The encrypted result, not the raw number, is what goes into the mobile parameter.
        String encryptedMobile = RSAUtil.encrypt(mobile, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCrIqFb8i6Qw9ETZilOQNP8eTdV0UJm1ToOa5G146lF/Ik14ZNwx0hmdK4a8X35DAa2fmYlZD5Jt+1qzh6GsHI6n119NSQgH5QKaQ0RKeDxkJux/RZv0bcEE9dqP0erX2DtMJ46Rt5eT2Qnp7myTUF57+4+d6LEX0bObQ5BdrGWgwIDAQAB");
        Map map = new HashMap(16);
        map.put("mobile", encryptedMobile);
        model.getVerifyCode(NetApi.ANDROID_URL_LOGIN_VERIFY_CODE, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A reply with success false shows the server's message, and a transport failure
                // shows the error text. In neither case does a view callback fire, so the screen
                // gets no result for this request.
                if (JsonUtil.getBoolean(jsonObject, "success")) {
                    ToastUtil.showToast("验证码已发送，请注意查收");
                } else {
                    ToastUtil.showToast(JsonUtil.getString(jsonObject, "message"));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * 验证码登录
     *
     * @param mobile
     */
    public void verifyCodeLogin(String mobile, String verifyCode) {
        // Same encryption as getVerifyCode, but the value goes under account, next to the plain
        // verification code.
        String encryptedMobile = RSAUtil.encrypt(mobile, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCrIqFb8i6Qw9ETZilOQNP8eTdV0UJm1ToOa5G146lF/Ik14ZNwx0hmdK4a8X35DAa2fmYlZD5Jt+1qzh6GsHI6n119NSQgH5QKaQ0RKeDxkJux/RZv0bcEE9dqP0erX2DtMJ46Rt5eT2Qnp7myTUF57+4+d6LEX0bObQ5BdrGWgwIDAQAB");
        Map map = new HashMap(16);
        map.put("account", encryptedMobile);
        map.put("code", verifyCode);
        model.verifyLogin(NetApi.ANDROID_URL_MOBILE_LOGIN, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (JsonUtil.getBoolean(jsonObject, "success")) {
                    // The view hears of success before the user data is parsed and stored by
                    // ReaderApplication.login.
                    baseView.verifyCodeBack(true);
                    JSONObject dataJson = JsonUtil.getJSONObject(jsonObject,"data");
                    // The data object is turned back into JSON text so that Gson can map it onto
                    // UserInfo.
                    UserInfo userInfo = new Gson().fromJson(dataJson.toString(),UserInfo.class);
                    ReaderApplication.getInstance().login(userInfo);
                    ToastUtil.showToast("登录成功");
                } else {
                    // A rejected reply and a transport failure both report false, so the view gets
                    // one verifyCodeBack for each outcome.
                    baseView.verifyCodeBack(false);
                    ToastUtil.showToast(JsonUtil.getString(jsonObject, "message"));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                baseView.verifyCodeBack(false);
                ToastUtil.showToast(errorMsg);
            }
        });
    }


    /**
     * 获取access_token
     *
     * @param code
     */
    public void getAccessToken(String code) {
        // The app id and secret come from WeixinDao and are sent with the code and the fixed
        // authorization_code grant type.
        String appId = WeixinDao.getInstance().getAppid();
        String appSecret = WeixinDao.getInstance().getAppSecret();
        Map map = new HashMap(16);
        map.put("appid", appId);
        map.put("secret", appSecret);
        map.put("code", code);
        map.put("grant_type", "authorization_code");
        // This request goes straight to the WeChat OAuth endpoint, not to the book server (HOST).
        model.getAccessToken(NetApi.WX_GET_ACCESS_TOKEN, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Success depends only on access_token. When StringUtil.isNull reports it missing,
                // the reply's errmsg field gives the toast text and thirdLoginBack(false) ends the
                // flow.
                String accessToken = JsonUtil.getString(jsonObject, "access_token");
                String openid = JsonUtil.getString(jsonObject, "openid");
                if (StringUtil.isNull(accessToken)) {
                    baseView.thirdLoginBack(false);
                    ToastUtil.showToast(JsonUtil.getString(jsonObject, "errmsg"));
                    return;
                }
                // On success only weixinCallback fires; no login request is sent from here.
                baseView.weixinCallback(openid,accessToken);
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtil.logd("wz", errorMsg);
                baseView.thirdLoginBack(false);
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * 第三方登录
     *
     * @param accessToken
     * @param openid
     * @param thirdType
     */
    public void thirdLogin(String accessToken, String openid, int thirdType) {
        Map map = new HashMap(16);
        map.put("accessToken", accessToken);
        // thirdType is boxed into the map. openId is added only when thirdType is 3, so for any
        // other type the openid argument is ignored.
        map.put("thirdType", thirdType);
        if (thirdType == 3){
            map.put("openId", openid);
        }
        model.thirdLogin(NetApi.ANDROID_URL_THIRD_LOGIN, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (JsonUtil.getBoolean(jsonObject, "success")) {
                    // Same success handling as verifyCodeLogin, but reported through
                    // thirdLoginBack.
                    baseView.thirdLoginBack(true);
                    JSONObject dataJson = JsonUtil.getJSONObject(jsonObject,"data");
                    UserInfo userInfo = new Gson().fromJson(dataJson.toString(),UserInfo.class);
                    ReaderApplication.getInstance().login(userInfo);
                    ToastUtil.showToast("登录成功");
                } else {
                    baseView.thirdLoginBack(false);
                    ToastUtil.showToast(JsonUtil.getString(jsonObject, "message"));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                baseView.thirdLoginBack(false);
                ToastUtil.showToast(errorMsg);
            }
        });
    }
}
