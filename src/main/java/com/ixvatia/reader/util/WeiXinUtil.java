package com.ixvatia.reader.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.ixvatia.reader.dao.WeixinDao;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.solviro.reader.config.Book;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * WeChat login, payment and sharing through the WeChat open SDK, with the app id from
 * WeixinDao. The login code comes back through wxapi.WXEntryActivity, which broadcasts it with
 * the action below and the extra "weixinCode".
 */
public class WeiXinUtil {

    /** Broadcast action of the WeChat login code. */
    public static final String action = "com.ixvatia.reader.action.WEIXIN_LOGIN";

    private static final String NOT_INSTALLED = "尚未安装微信";

    /** Longest side of the share thumbnail (WeChat limits thumbnails to 32 KB). */
    private static final int THUMB_SIZE = 120;

    private IWXAPI api;
    private String appId;

    public WeiXinUtil(Activity activity) {
        appId = WeixinDao.getInstance().getAppid();
        api = WXAPIFactory.createWXAPI(activity, appId, true);
    }

    public void regToWx() {
        api.registerApp(appId);
    }

    /**
     * True when WeChat is installed and new enough for login, payment and sharing.
     */
    public boolean isWXAppInstalledAndSupported() {
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * Asks WeChat for a login code (scope snsapi_userinfo).
     */
    public void sendAuth() {
        if (!checkInstalled()) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "reader_wx_login";
        api.sendReq(req);
    }

    /**
     * Pays the order the server prepared: keys appid, partnerid, prepayid, package, noncestr,
     * timestamp, sign.
     */
    public void pay(JSONObject wxPayReq) {
        if (!checkInstalled()) {
            return;
        }
        PayReq req = new PayReq();
        req.appId = JsonUtil.getString(wxPayReq, "appid");
        req.partnerId = JsonUtil.getString(wxPayReq, "partnerid");
        req.prepayId = JsonUtil.getString(wxPayReq, "prepayid");
        req.packageValue = JsonUtil.getString(wxPayReq, "package");
        req.nonceStr = JsonUtil.getString(wxPayReq, "noncestr");
        req.timeStamp = JsonUtil.getString(wxPayReq, "timestamp");
        req.sign = JsonUtil.getString(wxPayReq, "sign");
        api.sendReq(req);
    }

    /**
     * Shares the book's page to a WeChat chat. Returns whether the request went to WeChat.
     */
    public boolean sendWeixin(Bitmap bitmap, Book book) {
        return checkInstalled() && send(bitmap, book, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Shares the book's page to WeChat Moments. Returns whether the request went to WeChat.
     */
    public boolean sendWeixinZone(Bitmap bitmap, Book book) {
        if (!checkInstalled()) {
            return false;
        }
        if (api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {
            ToastUtil.showToast("当前微信版本不支持分享到朋友圈");
            return false;
        }
        return send(bitmap, book, SendMessageToWX.Req.WXSceneTimeline);
    }

    private boolean send(Bitmap bitmap, Book book, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = NetApi.Share_Url + book.getId();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = book.getName();
        message.description = book.getIntroduce();
        message.setThumbImage(scaleThumb(bitmap));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        return api.sendReq(req);
    }

    private Bitmap scaleThumb(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = (float) THUMB_SIZE / Math.max(width, height);
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * scale)),
                Math.max(1, (int) (height * scale)), true);
    }

    /**
     * Tells the user when WeChat is missing.
     */
    private boolean checkInstalled() {
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(NOT_INSTALLED);
            return false;
        }
        return true;
    }
}
