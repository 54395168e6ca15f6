/*
 * Links a third-party account. getAccessTokenAndBind exchanges a WeChat authorization code for a
 * token and openid, then goes straight on to bindThirdLogin with type 3. bindThirdLogin can also
 * be called on its own with a token of another type. Every outcome of either step ends in one
 * thirdBindBack call that carries the success flag and the type.
 */
package com.ixvatia.reader.mvp.userInfo;

import com.solviro.reader.utils.LogUtil;
import com.ixvatia.reader.dao.WeixinDao;
import com.ixvatia.reader.mvp.base.BasePresenter;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.util.StringUtil;
import com.ixvatia.reader.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoPresenter extends BasePresenter<IUserInfoView, UserInfoModel>{
    @Override
    public UserInfoModel getModel() {
        return new UserInfoModel();
    }

    /**
     * 获取微信access_token后绑定账号
     *
     * @param code
     */
    public void getAccessTokenAndBind(String code) {
        String appId = WeixinDao.getInstance().getAppid();
        String appSecret = WeixinDao.getInstance().getAppSecret();
        Map map = new HashMap(16);
        map.put("appid", appId);
        map.put("secret", appSecret);
        map.put("code", code);
        map.put("grant_type", "authorization_code");
        model.getAccessToken(NetApi.WX_GET_ACCESS_TOKEN, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String accessToken = JsonUtil.getString(jsonObject, "access_token");
                String openid = JsonUtil.getString(jsonObject, "openid");
                // Token-exchange failures report type 3 directly because no bind request is made;
                // the reply's errmsg field gives the toast text.
                if (StringUtil.isNull(accessToken)) {
                    baseView.thirdBindBack(false,3);
                    ToastUtil.showToast(JsonUtil.getString(jsonObject, "errmsg"));
                    return;
                }
                // With type 3, bindThirdLogin also sends the openid along with the token.
                bindThirdLogin(accessToken,openid,3);
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtil.logd("wz", errorMsg);
                baseView.thirdBindBack(false,3);
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * 绑定第三方账号
     *
     * @param accessToken
     * @param openid
     * @param thirdType
     */
    public void bindThirdLogin(String accessToken, String openid, int thirdType) {
        Map map = new HashMap(16);
        map.put("accessToken", accessToken);
        map.put("thirdType", thirdType);
        // openId is sent only for type 3; for any other type the openid argument is dropped.
        if (thirdType == 3){
            map.put("openId", openid);
        }
        model.bindThirdLogin(NetApi.ANDROID_URL_USER_BIND_WX_QQ, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (JsonUtil.getBoolean(jsonObject, "success")) {
                    ToastUtil.showToast("绑定成功");
                    // thirdType is captured from the enclosing method's parameter, so every
                    // callback reports the same type that was requested.
                    baseView.thirdBindBack(true,thirdType);
                } else {
                    baseView.thirdBindBack(false,thirdType);
                    ToastUtil.showToast(JsonUtil.getString(jsonObject, "message"));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                baseView.thirdBindBack(false,thirdType);
                ToastUtil.showToast(errorMsg);
            }
        });
    }
}
