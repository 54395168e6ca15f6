/*
 * Central table of endpoint addresses for the network layer. The mutable HOST selects the
 * environment among LINE, TEST and UAT. While the class initialises, the image host, the web page
 * base and most API URLs are built from HOST by string concatenation. Those fields are final and
 * computed once, in declaration order, so they keep the HOST value present at class load.
 * Reassigning HOST later only affects code that reads HOST itself. The search endpoints, the token
 * endpoint and the welcome path are fixed strings that do not depend on HOST.
 */
package com.ixvatia.reader.net;

public class NetApi {

    /**
     * Scheme prefixes; none of the URLs in this class is built from them.
     */
    public final static String HTTP = "http://";
    public final static String HTTPS = "https://";
    /**
     * API hosts per environment. HOST is compared to these with equals, so only an exact match,
     * scheme included, selects the LINE or TEST branch below.
     */
    public final static String LINE_HOST = "https://biz.bookserv.example";
    public final static String TEST_HOST = "http://test.biz.bookserv.example";
    public final static String UAT_HOST = "http://uat.biz.bookserv.example";

    /**
     * Non-final, so it can be reassigned, but every derived final field below has already copied
     * its value. The API paths are appended with no separator, so HOST must not end in a slash;
     * LINE_HOST plus /book/cdn/menu gives a single-slash URL.
     */
    public static String HOST = LINE_HOST;

    /**
     * Image hosts, picked into ImageHost by the same HOST comparison used for the web bases.
     */
    private static final String IMAGE_LINE = "https://img-new.bookimg.example";
    private static final String IMAGE_TEST = "http://test.img.bookimg.example";
    private static final String IMAGE_UAT = "http://uat.img.bookimg.example";

    /**
     * Web page bases end with a hash route prefix, so page names such as privacy, userAgree or
     * logout are appended directly after it.
     */
    private static final String h5base_online = "https://client.bookserv.example/#/";
    private static final String h5base_test = "http://test.client.bookserv.example/#/";
    private static final String h5base_uat = "http://uat.client.bookserv.example/#/";


    //腾讯微信H5提供接口
    public final static String WX_GET_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";

    /**
     * Chained ternary: LINE_HOST gives the live image host and TEST_HOST the test one. Any other
     * HOST value, not only UAT_HOST, falls through to the UAT image host.
     */
    public static final String ImageHost = HOST.equals(LINE_HOST) ? IMAGE_LINE : HOST.equals(TEST_HOST) ? IMAGE_TEST : IMAGE_UAT;

    /**
     * Same three-way choice for the web base. With HOST left at LINE_HOST this resolves to the
     * online base, which the privacy, user agreement and log-off rule pages extend.
     */
    public static final String H5baseUrl = HOST.equals(LINE_HOST) ? h5base_online : HOST.equals(TEST_HOST) ? h5base_test : h5base_uat;

    /**
     * Repeats the H5baseUrl selection exactly, so share and H5baseUrl hold the same string.
     */
    public static final String share = HOST.equals(LINE_HOST) ? h5base_online : HOST.equals(TEST_HOST) ? h5base_test : h5base_uat;

    /**
     * Share prefix made of the web base plus bookdetail/, with a trailing slash so the caller's
     * suffix becomes the next path segment.
     */
    public static final String Share_Url = share + "bookdetail/";

    /**
     * 搜索
     */

    public final static String ANDROID_URL_SEARCH = "https://search.bookserv.example/search/query";

    /**
     * This and the neighbouring search constants are absolute addresses on their own search host
     * and ignore HOST, so switching environments does not redirect them.
     */
    public final static String ANDROID_URL_CLASS__SEARCHER = "https://search.bookserv.example/search/all";

    public final static String ANDROID_URL_CLASS__DETAIL_TAB = "https://search.bookserv.example/search/conditions";

    public final static String ANDROID_URL_CLASS_LIST = "https://search.bookserv.example/search/sort";
    /**
     * 图书目录
     */
    public final static String ANDROID_URL_BOOK_MEUN = HOST + "/book/cdn/menu";

    /**
     * Relative path with a query string and no host; it must be joined to a host before use,
     * unlike the absolute URLs around it.
     */
    public final static String ANDROID_URL_WELCOME_URL = "/recommend/shelfs?shelfs=APP_WELCOME_SOLVIRO";

    /**
     * 获取图书
     *
     */
    public final static String ANDROID_URL_GET_SHARE_BOOK = HOST + "/book/cdn/client/details";
    /**
     * 根据条件获取图书详情
     *
     */
    public final static String ANDROID_URL_BOOK_DETAIL = HOST + "/book/cdn/client/book";

    /**
     * 检查书本状态
     */

    public final static String ANDROID_URL_BOOK_STATUS = HOST + "/user/read/record/status";

    /**
     * 获取章节信息
     */
    public final static String ANDROID_URL_BOOK_CHAPTER = HOST + "/book/cdn/client/chapter";

    /**
     * 获取阅读历史
     */
    public final static String ANDROID_URL_READ_HISTORY = HOST + "/user/read/record/list";

    /**
     * 删除单个阅读历史
     */
    public final static String ANDROID_URL_READ_HISTORY_REMOVE = HOST + "/user/read/record/del";

    /**
     * 上传阅读记录
     */
    public final static String ANDROID_URL_READ_RECORD = HOST + "/user/read/record/add";

    /**
     * 添加图书到书架
     */
    public final static String ANDROID_URL_BOOK_SHELF_ADD = HOST + "/user/user/shelf/add";

    /**
     * 从书架删除
     */
    public final static String ANDROID_URL_BOOK_SHELF_REMOVE = HOST + "/user/user/shelf/del";

    /**
     * 获取推荐图书
     */
    public final static String ANDROID_URL_BOOK_SHELF_RECOMMEND = HOST + "/user/user/shelf/recommend";

    /**
     * 获取书架列表
     */
    public final static String ANDROID_URL_BOOK_SHELF_GET = HOST + "/user/user/shelf/list";

    /**
     * 获取验证码
     */
    public final static String ANDROID_URL_LOGIN_VERIFY_CODE = HOST + "/user/auth/mobile/captcha";

    /**
     * 手机号登录
     */
    public final static String ANDROID_URL_MOBILE_LOGIN = HOST + "/user/auth/code/login";

    /**
     * 密码登录
     */
    public final static String ANDROID_URL_PASSWORD_LOGIN = HOST + "/user/auth/login";

    /**
     * 退出登录
     */
    public final static String ANDROID_URL_LOG_OFF = HOST + "/user/auth/logoff";

    /**
     * 注销规则
     */
    public final static String ANDROID_URL_LOG_OFF_RULAR = H5baseUrl + "logout";

    /**
     * 获取用户信息
     */
    public final static String ANDROID_URL_USER_INFO = HOST + "/user/account/info";

    /**
     * 用户忘记或重置密码
     */
    public final static String ANDROID_URL_USER_FORGET_PASSWORD = HOST + "/user/account/pwd/reset";

    /**
     * 再次设置密码
     */
    public final static String ANDROID_URL_USER_PASSWORD_SETTING = HOST + "/user/account/mobile/pwd/set/";

    /**
     * 用户修改昵称
     */
    public final static String ANDROID_URL_USER_FIX_NICKNAME = HOST + "/user/account/username/modify";

    /**
     * 用户修改性别
     */
    public final static String ANDROID_URL_USER_FIX_GENDER = HOST + "/user/account/gender/modify";

    /**
     * 用户修改头像
     */
    public final static String ANDROID_URL_USER_FIX_HEAD = HOST + "/user/account/icon/save";

    /**
     * 用户绑定手机
     */
    public final static String ANDROID_URL_USER_BIND_MOBILE = HOST + "/user/account/bind/mobile";

    /**
     * 绑定微信和QQ
     */
    public final static String ANDROID_URL_USER_BIND_WX_QQ = HOST + "/user/third/auth/app/bind";

    /**
     * 隐私协议
     */
    public final static String WEB_URL_PRIVACY = H5baseUrl + "privacy";

    /**
     * 用户协议URL
     */
    public final static String WEB_URL_USERAGREE = H5baseUrl + "userAgree";

    /**
     * 第三方登录
     */
    public final static String ANDROID_URL_THIRD_LOGIN =  HOST + "/user/third/auth/app/login";

    /**
     * 获取微信应用信息
     */
    public final static String WX_GET_APPID = HOST + "/user/third/auth/cdn/app/wx/info";

    /**
     * 获取书籍列表
     */
    public final static String ANDROID_URL_SELECT_BOOK_LIST = HOST + "/book/core/pc/open/book/list";

    /**
     * 检测版本
     */
    public final static String ANDROID_URL_CHECK_VERSION = HOST +  "/user/common/cdn/version";

    /**
     * 充值选项
     */
    public final static String ANDROID_URL_RECHARGE_ITEM =  HOST + "/consume/core/pay/cdn/grade";

    /**
     * 微信支付Oder
     */
    public final static String ANDROID_URL_PAY_ORDER_WX = HOST + "/consume/core/pay/order/wx";

    /**
     * 支付宝支付orded
     */
    public final static String ANDROID_URL_PAY_ORDER_ZFB = HOST + "/consume/core/pay/order/ali";

    /**
     * 充值记录
     *
     */
    public final static String ANDROID_URL_RECHARGE_HISTORY = HOST + "/consume/core/pay/list/order";

    /**
     * 消费类型记录
     *
     */
    public final static String ANDROID_URL_CONSUME_TYPE = HOST + "/consume/record/list/group/type";

    /**
     * 消费书籍类型记录
     *
     */
    public final static String ANDROID_URL_CONSUME_TYPE_DETAIL = HOST + "/consume/record/list/group/book";

    /**
     * 具体书籍消费记录
     *
     */
    public final static String ANDROID_URL_CONSUME_BOOK_DETAIL = HOST + "/consume/record/list/book";

    /**
     * 自动订阅
     *
     */
    public final static String ANDROID_URL_AUTO_SUBSCRIBE = HOST + "/user/read/record/autoSubScribe";

    /**
     * 购买章节
     *
     */
    public final static String ANDROID_URL_BUY_CHPATER = HOST + "/consume/book/chapter/buy";

    /**
     * 查询书架-tab
     */
    public final static String ANDROID_URL_HOME_SHELF_TAB =  HOST + "/book/cdn/home/banner";

    /**
     * 查询书架-书籍列表
     */
    public final static String ANDROID_URL_HOME_SHELF_LIST = HOST + "/book/cdn/home";

    /**
     * 查询首页-书架-更多
     */
    public static final String ANDROID_URL_HOME_SHELF_MORE = HOST + "/book/cdn/shelf";

}
