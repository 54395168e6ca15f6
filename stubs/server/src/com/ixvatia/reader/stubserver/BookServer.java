/*
 * A stand-in for the reading app's book server, written for this project (the real server can't
 * be had here). It keeps all state in memory for the life of the process, starts from the data
 * file stubs/server/books.json (made-up books, store shelves, categories and recharge grades),
 * and listens on 127.0.0.1 only. It answers every path the app calls, whatever host the app
 * named: the app's NetModel keeps the path and query and swaps the origin for this server when
 * the system property reader.server is set. Replies are HTTP 200 JSON {success, code (1 = ok),
 * message, data}; a call that needs a login and has no session gets success:false, code 20000,
 * message 未登录.
 *
 * What it cannot do (RSA): the app encrypts the phone number, the password fields and the
 * password-login account with the REAL server's RSA public keys, which this stand-in has no
 * private key for, and PKCS#1 padding makes every ciphertext different. So it never reads a phone
 * number or a password; it only checks that those fields are present. Accounts are therefore
 * matched like this:
 *  - captcha: issues a fresh 6-digit code and prints on stdout the SMS it would send; the code is
 *    not tied to a readable number (the encrypted mobile differs between captcha and login).
 *  - code login: accepts any code this server issued in the last 10 minutes and has not used yet,
 *    and logs into the "phone account" (the account most recently logged into, bound or reset by
 *    a phone code); if there is none it makes one.
 *  - password login: succeeds for any present account and password values and logs into the
 *    account that most recently got or used a password; if no account has one, it makes one.
 *  - password reset (logged out): an issued unused code gives the phone account a password.
 *    password and repeatPassword are separately encrypted, so they cannot be compared.
 *  - a bound phone shows as the masked stand-in "1**********", since the number can't be read.
 *  - QQ login and binding know the QQ user by the access token (the stand-in can't ask QQ);
 *    WeChat by the openId that the WeChat stand-in below derived from the login code.
 *
 * Money: a new account's balance is 0. WeChat and Alipay orders are recorded unpaid and are never
 * credited (billing here always answers unpaid). Only test code may credit a balance, through
 * credit(userId, yuanBi).
 *
 * Chapters: text is AES-encrypted with a fresh key per reply, and the key RSA-encrypted with the
 * project's own public key (see ChapterCrypto); the app's util.RSAUtil holds the private key.
 *
 * Start alone: java -cp <classes>:<gson.jar> com.ixvatia.reader.stubserver.BookServer [port]
 * (default 8090), from the project root or with -Dreader.server.data=<path to books.json>.
 */
package com.ixvatia.reader.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BookServer {

    public static final String DATA_PROPERTY = "reader.server.data";
    public static final String DEFAULT_DATA = "stubs/server/books.json";
    static final String COOKIE_NAME = "READER_SESSION";

    static final int OK = 1;
    static final int NOT_LOGGED_IN = 20000;
    static final int BALANCE_SHORT = 6000012;
    static final int NOT_BOUGHT = 10027;
    static final int FAIL = 0;

    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final String MASKED_MOBILE = "1**********";

    private interface Handler {
        Reply handle(Request req);
    }

    /** A JSON reply, or raw bytes for a stored image. */
    private static final class Reply {
        JsonObject json;
        byte[] bytes;
        String contentType;
        String setCookie;
        int status = 200;
    }

    private static final class SmsCode {
        final long issued;
        boolean used;

        SmsCode(long issued) {
            this.issued = issued;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final ChapterCrypto crypto = new ChapterCrypto();
    private final Catalog catalog;
    private final File dataFile;
    /** image.png beside the data file, read once at start; null when it cannot be read. */
    private final byte[] placeholder;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Handler> routes = new HashMap<>();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, SmsCode> codes = new HashMap<>();
    /** WeChat stand-in: access token -> openId it was issued for. */
    private final Map<String, String> weixinTokens = new HashMap<>();
    /** Uploaded avatars: path -> JPEG bytes. */
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final AtomicInteger accountSeq = new AtomicInteger(100000);
    private final AtomicInteger orderSeq = new AtomicInteger(0);
    private final AtomicInteger uploadSeq = new AtomicInteger(0);
    private volatile boolean logRequests;

    private BookServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        this.catalog = Catalog.load(dataFile);
        byte[] image;
        try {
            image = java.nio.file.Files.readAllBytes(new File(dataFile.getAbsoluteFile().getParentFile(), "image.png").toPath());
        } catch (IOException e) {
            image = null;
        }
        this.placeholder = image;
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "book-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts on the given port (0 = a free one) on 127.0.0.1, with the data file found as described at the top. */
    public static BookServer start(int port) throws IOException {
        return new BookServer(port, Catalog.defaultDataFile());
    }

    public static BookServer start(int port, File dataFile) throws IOException {
        return new BookServer(port, dataFile);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The origin to give the app as reader.server, e.g. http://127.0.0.1:8090. */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Test-only hook: adds yuanBi to an account's balance (a negative amount takes it away, not
     * below 0). The app never calls this; no endpoint credits a balance.
     */
    public void credit(String userId, int yuanBi) {
        synchronized (this) {
            Account a = accounts.get(userId);
            if (a == null || a.closed) {
                throw new IllegalArgumentException("no account " + userId);
            }
            a.yuanBi = Math.max(0, a.yuanBi + yuanBi);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        BookServer server = start(port);
        server.logRequests = true;
        System.out.println("Book server stand-in listening on " + server.getAddress()
                + " (data: " + server.dataFile.getAbsolutePath() + ")");
        System.out.println("Start the app with -Dreader.server=" + server.getAddress());
    }

    /* ------------------------------------------------------------------ HTTP */

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String path = "?";
        try {
            Request req = new Request(ex);
            path = req.path;
            synchronized (this) {
                reply = dispatch(req);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail(FAIL, "服务器错误: " + e);
            reply.status = 500;
        }
        byte[] body;
        String type;
        if (reply.bytes != null) {
            body = reply.bytes;
            type = reply.contentType;
        } else {
            body = gson.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        if (logRequests) {
            System.out.println("[book-server] " + ex.getRequestMethod() + " " + path + " -> " + reply.status
                    + (reply.json != null && reply.json.has("code") ? " code " + reply.json.get("code") : ""));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (reply.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", reply.setCookie);
        }
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply dispatch(Request req) {
        if (req.sessionToken != null) {
            Account a = accounts.get(sessions.get(req.sessionToken));
            req.account = a != null && !a.closed ? a : null;
        }
        Handler h = routes.get(req.path);
        if (h != null) {
            return h.handle(req);
        }
        byte[] avatar = avatars.get(req.path);
        if (avatar == null && req.path.matches("/(cover|banner|topic)/.+")) {
            // The data file names covers and banners but ships no pictures: one placeholder
            // (image.png beside the data file) stands for each of them.
            avatar = placeholder;
        }
        if (avatar != null) {
            Reply r = new Reply();
            r.bytes = avatar;
            r.contentType = "image/jpeg";
            return r;
        }
        Reply r = fail(404, "没有这个接口: " + req.path);
        r.status = 404;
        return r;
    }

    private void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Wraps a handler that needs a session. */
    private Handler login(Handler h) {
        return req -> req.account == null ? fail(NOT_LOGGED_IN, "未登录") : h.handle(req);
    }

    private static Reply ok(JsonElement data) {
        return ok(data, "成功");
    }

    private static Reply ok(JsonElement data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("code", OK);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        Reply r = new Reply();
        r.json = o;
        return r;
    }

    private static Reply fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("code", code);
        o.addProperty("message", message);
        Reply r = new Reply();
        r.json = o;
        return r;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Page n (from 1) of a list, as {items, hasNextPage, pageNum, pageSize, total}. */
    private static JsonObject page(List<JsonObject> all, int pageNo, int pageSize) {
        if (pageNo < 1) {
            pageNo = 1;
        }
        if (pageSize < 1) {
            pageSize = 10;
        }
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        JsonArray items = new JsonArray();
        for (JsonObject o : all.subList(from, to)) {
            items.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("items", items);
        d.addProperty("hasNextPage", to < all.size());
        d.addProperty("pageNum", pageNo);
        d.addProperty("pageSize", pageSize);
        d.addProperty("total", all.size());
        return d;
    }

    private static List<String> idList(String raw) {
        List<String> ids = new ArrayList<>();
        if (raw != null) {
            for (String s : raw.split(",")) {
                if (!s.trim().isEmpty()) {
                    ids.add(s.trim());
                }
            }
        }
        return ids;
    }

    /* ------------------------------------------------------------------ routes */

    private void registerRoutes() {
        // accounts and sessions
        route("/user/auth/mobile/captcha", this::captcha);
        route("/user/auth/code/login", this::codeLogin);
        route("/user/auth/login", this::passwordLogin);
        route("/user/third/auth/app/login", this::thirdLogin);
        route("/user/auth/logoff", login(this::logOff));
        route("/user/account/info", login(req -> ok(userInfo(req.account))));
        route("/user/account/pwd/reset", this::resetPassword);
        route("/user/account/mobile/pwd/set", login(this::setPassword));
        route("/user/account/username/modify", login(this::setName));
        route("/user/account/gender/modify", login(this::setGender));
        route("/user/account/icon/save", login(this::saveIcon));
        route("/user/account/bind/mobile", login(this::bindMobile));
        route("/user/third/auth/app/bind", login(this::bindThird));
        route("/user/third/auth/cdn/app/wx/info", this::weixinInfo);
        route("/user/common/cdn/version", req -> ok(catalog.data.version.deepCopy()));
        // WeChat's own endpoint
        route("/sns/oauth2/access_token", this::weixinAccessToken);

        // store and search
        route("/book/cdn/home/banner", this::homeTabs);
        route("/book/cdn/home", this::homeShelves);
        route("/book/cdn/shelf", this::shelfMore);
        route("/book/core/pc/open/book/list", this::openBookList);
        route("/search/query", this::search);
        route("/search/sort", this::sorts);
        route("/search/conditions", req -> ok(Catalog.copy(catalog.data.conditions)));
        route("/search/all", this::sortBooks);
        route("/book/cdn/client/book", this::bookDetail);
        route("/book/cdn/client/details", this::bookShare);

        // shelf and history
        route("/user/user/shelf/add", login(this::shelfAdd));
        route("/user/user/shelf/del", login(this::shelfDelete));
        route("/user/user/shelf/recommend", this::shelfRecommend);
        route("/user/user/shelf/list", login(this::shelfList));
        route("/user/read/record/add", login(this::readRecordAdd));
        route("/user/read/record/list", login(this::readRecordList));
        route("/user/read/record/del", login(this::readRecordDelete));
        route("/user/read/record/status", login(this::bookStatus));
        route("/user/read/record/autoSubScribe", login(this::autoSubscribe));

        // chapters
        route("/book/cdn/menu", this::menu);
        route("/book/cdn/client/chapter", this::chapter);
        route("/consume/book/chapter/buy", login(this::buyChapter));

        // money
        route("/consume/core/pay/cdn/grade", req -> ok(catalog.data.recharge.deepCopy()));
        route("/consume/core/pay/order/wx", login(req -> order(req, "微信支付")));
        route("/consume/core/pay/order/ali", login(req -> order(req, "支付宝")));
        route("/consume/core/pay/list/order", login(this::orderList));
    }

    /* ------------------------------------------------------------------ accounts */

    private Account newAccount() {
        Account a = new Account(String.valueOf(accountSeq.incrementAndGet()));
        accounts.put(a.id, a);
        return a;
    }

    private Reply loggedIn(Account a, int loginType) {
        a.loginType = loginType;
        String token = new java.math.BigInteger(130, random).toString(32);
        sessions.put(token, a.id);
        Reply r = ok(userInfo(a), "登录成功");
        r.setCookie = COOKIE_NAME + "=" + token + "; Path=/";
        return r;
    }

    private JsonObject userInfo(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("mobile", a.mobile == null ? "" : a.mobile);
        o.addProperty("gender", a.gender);
        o.addProperty("hasPassword", a.hasPassword);
        o.addProperty("hasWeixin", a.weixinOpenId != null);
        o.addProperty("hasQq", a.qqToken != null);
        o.addProperty("iconUrlSmall", a.iconUrlSmall);
        o.addProperty("loginType", a.loginType);
        o.addProperty("yuanBi", a.yuanBi);
        o.addProperty("coin", a.coin);
        Map.Entry<String, Account.ReadRecord> last = lastRead(a);
        if (last != null) {
            Catalog.BookData b = catalog.books.get(last.getKey());
            Catalog.ChapterData c = catalog.chapters.get(last.getValue().chapterId);
            JsonObject r = new JsonObject();
            r.addProperty("bookId", b.id);
            r.addProperty("bookName", b.name);
            r.addProperty("chapterId", c.id);
            r.addProperty("chapterName", c.name);
            o.add("lastReadRecord", r);
        }
        return o;
    }

    private static Map.Entry<String, Account.ReadRecord> lastRead(Account a) {
        Map.Entry<String, Account.ReadRecord> last = null;
        for (Map.Entry<String, Account.ReadRecord> e : a.reads.entrySet()) {
            last = e;
        }
        return last;
    }

    /** The account most recently tied to a phone code, or null. */
    private Account phoneAccount() {
        Account best = null;
        for (Account a : accounts.values()) {
            if (!a.closed && a.mobile != null && (best == null || a.phoneUsed >= best.phoneUsed)) {
                best = a;
            }
        }
        return best;
    }

    /** Marks an issued, unused, unexpired code as used; false if there is no such code. */
    private boolean takeCode(String code) {
        SmsCode c = code == null ? null : codes.get(code.trim());
        if (c == null || c.used || System.currentTimeMillis() - c.issued > CODE_LIFETIME_MS) {
            return false;
        }
        c.used = true;
        return true;
    }

    private Reply captcha(Request req) {
        if (!req.has("mobile")) {
            return fail(FAIL, "请输入正确的手机号");
        }
        String code;
        do {
            code = String.format("%06d", random.nextInt(1000000));
        } while (codes.containsKey(code) && !codes.get(code).used);
        codes.put(code, new SmsCode(System.currentTimeMillis()));
        String to = req.get("mobile");
        if (to.length() > 16) {
            to = to.substring(0, 16) + "…";
        }
        System.out.println("[book-server SMS] to " + to + " (encrypted, unreadable here): "
                + "【书城】您的验证码是" + code + "，10分钟内有效。");
        return ok(null, "验证码已发送");
    }

    private Reply codeLogin(Request req) {
        if (!req.has("account")) {
            return fail(FAIL, "请输入手机号");
        }
        if (!req.has("code")) {
            return fail(FAIL, "请输入验证码");
        }
        if (!takeCode(req.get("code"))) {
            return fail(FAIL, "验证码错误或已失效");
        }
        Account a = phoneAccount();
        if (a == null) {
            a = newAccount();
            a.mobile = MASKED_MOBILE;
        }
        a.phoneUsed = System.currentTimeMillis();
        return loggedIn(a, Account.LOGIN_CODE);
    }

    private Reply passwordLogin(Request req) {
        if (!req.has("account") || !req.has("password")) {
            return fail(FAIL, "请输入账号和密码");
        }
        Account best = null;
        for (Account a : accounts.values()) {
            if (!a.closed && a.hasPassword && (best == null || a.passwordUsed >= best.passwordUsed)) {
                best = a;
            }
        }
        if (best == null) {
            best = newAccount();
            best.mobile = MASKED_MOBILE;
            best.hasPassword = true;
        }
        best.passwordUsed = System.currentTimeMillis();
        return loggedIn(best, Account.LOGIN_PASSWORD);
    }

    /** thirdType 2 = QQ (accessToken), 3 = WeChat (accessToken and openId). */
    private String thirdKey(Request req) {
        int type = req.getInt("thirdType", 0);
        if (!req.has("accessToken")) {
            return null;
        }
        if (type == 2) {
            return req.get("accessToken");
        }
        if (type == 3 && req.has("openId")) {
            String issuedFor = weixinTokens.get(req.get("accessToken"));
            if (issuedFor != null && !issuedFor.equals(req.get("openId"))) {
                return null;
            }
            return req.get("openId");
        }
        return null;
    }

    private Account findThird(int type, String key) {
        for (Account a : accounts.values()) {
            if (!a.closed && key.equals(type == 2 ? a.qqToken : a.weixinOpenId)) {
                return a;
            }
        }
        return null;
    }

    private Reply thirdLogin(Request req) {
        int type = req.getInt("thirdType", 0);
        String key = thirdKey(req);
        if (key == null) {
            return fail(FAIL, "授权信息无效");
        }
        Account a = findThird(type, key);
        if (a == null) {
            a = newAccount();
            if (type == 2) {
                a.qqToken = key;
            } else {
                a.weixinOpenId = key;
            }
        }
        return loggedIn(a, type);
    }

    private Reply bindThird(Request req) {
        int type = req.getInt("thirdType", 0);
        String key = thirdKey(req);
        if (key == null) {
            return fail(FAIL, "授权信息无效");
        }
        Account other = findThird(type, key);
        if (other != null && other != req.account) {
            return fail(FAIL, type == 2 ? "该QQ已绑定其他账号" : "该微信已绑定其他账号");
        }
        if (type == 2) {
            req.account.qqToken = key;
        } else {
            req.account.weixinOpenId = key;
        }
        return ok(null, "绑定成功");
    }

    /** 注销: closes the account; its sessions end with it. */
    private Reply logOff(Request req) {
        Account a = req.account;
        a.closed = true;
        for (Iterator<Map.Entry<String, String>> it = sessions.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue().equals(a.id)) {
                it.remove();
            }
        }
        Reply r = ok(null, "账号已注销");
        r.setCookie = COOKIE_NAME + "=; Path=/; Max-Age=0";
        return r;
    }

    private Reply resetPassword(Request req) {
        if (!req.has("mobile") || !req.has("password") || !req.has("repeatPassword")) {
            return fail(FAIL, "请填写手机号和密码");
        }
        if (!takeCode(req.get("code"))) {
            return fail(FAIL, "验证码错误或已失效");
        }
        Account a = phoneAccount();
        if (a == null) {
            return fail(FAIL, "该手机号未注册");
        }
        long now = System.currentTimeMillis();
        a.hasPassword = true;
        a.phoneUsed = now;
        a.passwordUsed = now;
        return ok(null, "密码已重置");
    }

    private Reply setPassword(Request req) {
        Account a = req.account;
        if (a.mobile == null) {
            return fail(FAIL, "请先绑定手机号");
        }
        if (!req.has("password") || !req.has("repeatPassword")) {
            return fail(FAIL, "请输入密码");
        }
        if (!takeCode(req.get("code"))) {
            return fail(FAIL, "验证码错误或已失效");
        }
        a.hasPassword = true;
        a.passwordUsed = System.currentTimeMillis();
        return ok(null, "密码设置成功");
    }

    private Reply setName(Request req) {
        String name = req.get("userName");
        if (name == null || name.trim().isEmpty()) {
            return fail(FAIL, "昵称不能为空");
        }
        req.account.name = name.trim();
        return ok(null, "修改成功");
    }

    private Reply setGender(Request req) {
        int g = req.getInt("gender", 0);
        if (g != 1 && g != 2) {
            return fail(FAIL, "性别参数错误");
        }
        req.account.gender = g;
        return ok(null, "修改成功");
    }

    private Reply saveIcon(Request req) {
        byte[] f = req.files.get("iconFile");
        if (f == null || f.length == 0) {
            return fail(FAIL, "请选择头像图片");
        }
        String path = "/avatar/" + req.account.id + "-" + uploadSeq.incrementAndGet() + ".jpg";
        avatars.put(path, f);
        req.account.iconUrlSmall = path;
        JsonObject d = new JsonObject();
        d.addProperty("iconUrl", path);
        return ok(d, "上传成功");
    }

    private Reply bindMobile(Request req) {
        if (!req.has("mobile")) {
            return fail(FAIL, "请输入手机号");
        }
        if (!takeCode(req.get("code"))) {
            return fail(FAIL, "验证码错误或已失效");
        }
        req.account.mobile = MASKED_MOBILE;
        req.account.phoneUsed = System.currentTimeMillis();
        return ok(null, "绑定成功");
    }

    private Reply weixinInfo(Request req) {
        JsonObject d = new JsonObject();
        d.addProperty("appid", crypto.rsaEncrypt(catalog.data.weixin.appid));
        d.addProperty("appSecret", crypto.rsaEncrypt(catalog.data.weixin.appSecret));
        return ok(d);
    }

    /**
     * Stand-in for WeChat's code-for-token exchange (no envelope, WeChat's own field names). The
     * openId is derived from the code, so the same code always stands for the same WeChat user.
     */
    private Reply weixinAccessToken(Request req) {
        JsonObject o = new JsonObject();
        if (!req.has("code")) {
            o.addProperty("errcode", 41008);
            o.addProperty("errmsg", "missing code");
        } else if (!"authorization_code".equals(req.get("grant_type"))) {
            o.addProperty("errcode", 40002);
            o.addProperty("errmsg", "invalid grant_type");
        } else {
            // In WeChat an openid belongs to the user and app and stays the same across fresh
            // login codes. Here it follows the code itself, so a second login with a new code gets
            // a different openId and, in thirdLogin, a different account.
            String openId = "o" + sha256(req.get("code")).substring(0, 27);
            String token = new java.math.BigInteger(160, random).toString(32);
            weixinTokens.put(token, openId);
            o.addProperty("access_token", token);
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", new java.math.BigInteger(160, random).toString(32));
            o.addProperty("openid", openId);
            o.addProperty("scope", "snsapi_userinfo");
        }
        Reply r = new Reply();
        r.json = o;
        return r;
    }

    private static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /* ------------------------------------------------------------------ store and search */

    private Reply homeTabs(Request req) {
        JsonArray arr = new JsonArray();
        for (Catalog.HomeTab t : catalog.data.homeTabs) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("title", t.title);
            arr.add(o);
        }
        return ok(arr);
    }

    private Reply homeShelves(Request req) {
        String id = req.get("pageId");
        for (Catalog.HomeTab t : catalog.data.homeTabs) {
            if (t.id.equals(id)) {
                JsonArray shelves = new JsonArray();
                for (Catalog.ShelfData s : t.shelves) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", s.id);
                    o.addProperty("name", s.name);
                    o.addProperty("layoutId", s.layoutId);
                    JsonArray content = new JsonArray();
                    for (Catalog.ShelfItem item : s.content) {
                        content.add(catalog.shelfItem(item));
                    }
                    o.add("content", content);
                    shelves.add(o);
                }
                JsonObject d = new JsonObject();
                d.addProperty("id", t.id);
                d.addProperty("title", t.title);
                d.add("shelves", shelves);
                return ok(d);
            }
        }
        return fail(FAIL, "页面不存在");
    }

    /** A store shelf's books, or a book list's (the id a urlType 2 item carries as its url). */
    private Reply shelfMore(Request req) {
        String id = req.get("shelfId");
        List<Catalog.BookData> books = new ArrayList<>();
        Catalog.ShelfData shelf = catalog.shelves.get(id);
        Catalog.BookList list = catalog.bookLists.get(id);
        if (shelf != null) {
            for (Catalog.ShelfItem item : shelf.content) {
                Catalog.BookData b = item.bookId == null ? null : catalog.books.get(item.bookId);
                if (b != null) {
                    books.add(b);
                }
            }
        } else if (list != null) {
            for (String bookId : list.bookIds) {
                Catalog.BookData b = catalog.books.get(bookId);
                if (b != null) {
                    books.add(b);
                }
            }
        } else {
            return fail(FAIL, "书单不存在");
        }
        List<JsonObject> items = new ArrayList<>();
        for (Catalog.BookData b : books) {
            items.add(catalog.bookListItem(b));
        }
        return ok(page(items, req.getInt("pageNum", 1), req.getInt("pageSize", 20)));
    }

    private Reply openBookList(Request req) {
        List<JsonObject> items = new ArrayList<>();
        for (Catalog.BookData b : catalog.books.values()) {
            items.add(catalog.bookListItem(b));
        }
        return ok(page(items, req.getInt("pageNo", 1), req.getInt("pageSize", 20)));
    }

    /** Search results, 10 a page: {content[], totalElements, totalPages, number}. */
    private static JsonObject searchPage(List<JsonObject> all, int page) {
        int size = 10;
        if (page < 1) {
            page = 1;
        }
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        JsonArray content = new JsonArray();
        for (JsonObject o : all.subList(from, to)) {
            content.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("content", content);
        d.addProperty("totalElements", all.size());
        d.addProperty("totalPages", (all.size() + size - 1) / size);
        d.addProperty("number", page);
        return d;
    }

    private Reply search(Request req) {
        String q = req.get("queryString");
        q = q == null ? "" : q.trim();
        List<JsonObject> found = new ArrayList<>();
        if (!q.isEmpty()) {
            for (Catalog.BookData b : catalog.books.values()) {
                if (b.name.contains(q) || catalog.author(b).name.contains(q)) {
                    found.add(catalog.searchItem(b));
                }
            }
        }
        return ok(searchPage(found, req.getInt("page", 1)));
    }

    private Reply sorts(Request req) {
        int group = req.getInt("group", 1);
        JsonArray arr = new JsonArray();
        for (Catalog.Sort s : catalog.sorts.values()) {
            if (s.group != group) {
                continue;
            }
            List<Catalog.BookData> books = catalog.booksOfSort(s.sortId);
            JsonObject o = new JsonObject();
            o.addProperty("sortId", s.sortId);
            o.addProperty("name", s.name);
            o.addProperty("value", books.size());
            JsonArray covers = new JsonArray();
            if (!books.isEmpty()) {
                covers.add(books.get(0).iconUrl);
                covers.add(books.get(books.size() > 1 ? 1 : 0).iconUrl);
            }
            o.add("iconUrlSmall", covers);
            arr.add(o);
        }
        return ok(arr);
    }

    /**
     * One category's books, narrowed by the chosen conditions (a negative code means "all"):
     * finished (0 ongoing, 1 finished), words (1 under 300k, 2 300k to 1M, 3 over 1M),
     * charge (1 all chapters free, 2 has priced chapters).
     */
    private Reply sortBooks(Request req) {
        int sort = req.getInt("sort", 0);
        int finished = req.getInt("finished", -1);
        int words = req.getInt("words", -1);
        int charge = req.getInt("charge", -1);
        List<JsonObject> found = new ArrayList<>();
        for (Catalog.BookData b : catalog.booksOfSort(sort)) {
            if (finished >= 0 && b.finished != (finished == 1)) {
                continue;
            }
            if (words == 1 && b.words >= 300000 || words == 2 && (b.words < 300000 || b.words > 1000000)
                    || words == 3 && b.words <= 1000000) {
                continue;
            }
            if (charge == 1 && b.hasPricedChapter() || charge == 2 && !b.hasPricedChapter()) {
                continue;
            }
            found.add(catalog.searchItem(b));
        }
        return ok(searchPage(found, req.getInt("page", 1)));
    }

    private Reply bookDetail(Request req) {
        Catalog.BookData b = catalog.books.get(req.get("bookId"));
        if (b == null) {
            return fail(FAIL, "书籍不存在");
        }
        b.clickNum++;
        JsonObject book = new JsonObject();
        book.addProperty("id", b.id);
        book.addProperty("name", b.name);
        book.add("author", catalog.authorJson(b));
        book.addProperty("introduce", b.introduce);
        book.addProperty("iconUrl", b.iconUrl);
        book.addProperty("clickNum", b.clickNum);
        book.addProperty("words", b.words);
        book.addProperty("sort", catalog.sortName(b));
        book.addProperty("sortId", b.sortId);
        book.addProperty("finished", b.finished);
        book.addProperty("days", b.days);
        book.addProperty("lastChapterTime", b.last().publishTime);
        book.add("lastChapter", Catalog.chapterRef(b.last()));
        JsonArray menu = new JsonArray();
        for (Catalog.ChapterData c : b.chapters) {
            menu.add(Catalog.chapterRef(c));
        }
        book.add("chapterMenu", menu);
        JsonArray others = new JsonArray();
        for (Catalog.BookData o : catalog.booksOfAuthor(b.authorId)) {
            if (o != b) {
                JsonObject ob = new JsonObject();
                ob.addProperty("id", o.id);
                ob.addProperty("name", o.name);
                ob.addProperty("iconUrl", o.iconUrl);
                others.add(ob);
            }
        }
        JsonObject d = new JsonObject();
        d.add("book", book);
        d.add("otherBooks", others);
        return ok(d);
    }

    private Reply bookShare(Request req) {
        Catalog.BookData b = catalog.books.get(req.get("bookId"));
        if (b == null) {
            return fail(FAIL, "书籍不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", b.id);
        d.addProperty("name", b.name);
        d.addProperty("iconUrl", b.iconUrl);
        d.addProperty("introduce", b.introduce);
        d.add("author", catalog.authorJson(b));
        return ok(d);
    }

    /* ------------------------------------------------------------------ shelf and history */

    private JsonObject hisChapter(Account a, Catalog.BookData b) {
        Account.ReadRecord r = a == null ? null : a.reads.get(b.id);
        Catalog.ChapterData c = r == null ? null : catalog.chapters.get(r.chapterId);
        if (c == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        return o;
    }

    /** bookListItem plus the account's last chapter read (hisChapter). */
    private JsonObject bookWithHistory(Account a, Catalog.BookData b) {
        JsonObject o = catalog.bookListItem(b);
        JsonObject his = hisChapter(a, b);
        if (his != null) {
            o.add("hisChapter", his);
        }
        return o;
    }

    private Reply shelfAdd(Request req) {
        Catalog.BookData b = catalog.books.get(req.get("bookId"));
        if (b == null) {
            return fail(FAIL, "书籍不存在");
        }
        if (req.account.shelf.contains(b.id)) {
            return ok(null, "已在书架");
        }
        req.account.shelf.add(b.id);
        return ok(null, "已加入书架");
    }

    private Reply shelfDelete(Request req) {
        List<String> ids = idList(req.get("ids"));
        if (ids.isEmpty()) {
            return fail(FAIL, "请选择要删除的书籍");
        }
        for (String id : ids) {
            req.account.shelf.remove(id);
        }
        return ok(null, "删除成功");
    }

    /** The data file's recommended books that are not on the account's shelf; no login needed. */
    private Reply shelfRecommend(Request req) {
        JsonArray arr = new JsonArray();
        for (String id : catalog.data.recommendBooks) {
            Catalog.BookData b = catalog.books.get(id);
            if (b != null && (req.account == null || !req.account.shelf.contains(id))) {
                arr.add(bookWithHistory(req.account, b));
            }
        }
        return ok(arr);
    }

    /** Newest first. */
    private Reply shelfList(Request req) {
        List<JsonObject> items = new ArrayList<>();
        for (String id : req.account.shelf) {
            Catalog.BookData b = catalog.books.get(id);
            if (b != null) {
                items.add(bookWithHistory(req.account, b));
            }
        }
        Collections.reverse(items);
        return ok(page(items, req.getInt("pageNum", 1), req.getInt("pageSize", 20)));
    }

    private Reply readRecordAdd(Request req) {
        Catalog.BookData b = catalog.books.get(req.get("bookId"));
        Catalog.ChapterData c = catalog.chapters.get(req.get("chapterId"));
        if (b == null || c == null || c.book != b) {
            return fail(FAIL, "章节不存在");
        }
        req.account.reads.remove(b.id);
        req.account.reads.put(b.id, new Account.ReadRecord(c.id, System.currentTimeMillis()));
        return ok(null, "成功");
    }

    /** Most recently read first. */
    private Reply readRecordList(Request req) {
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, Account.ReadRecord> e : req.account.reads.entrySet()) {
            Catalog.BookData b = catalog.books.get(e.getKey());
            JsonObject o = bookWithHistory(req.account, b);
            o.addProperty("readTime", time(e.getValue().time));
            items.add(o);
        }
        Collections.reverse(items);
        return ok(page(items, req.getInt("pageNum", 1), req.getInt("pageSize", 20)));
    }

    private Reply readRecordDelete(Request req) {
        List<String> ids = idList(req.get("bookIds"));
        if (ids.isEmpty()) {
            return fail(FAIL, "请选择要删除的记录");
        }
        for (String id : ids) {
            req.account.reads.remove(id);
        }
        return ok(null, "删除成功");
    }

    private Reply bookStatus(Request req) {
        Catalog.BookData b = catalog.books.get(req.get("bookId"));
        if (b == null) {
            return fail(FAIL, "书籍不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("isAuto", req.account.autoBuy.contains(b.id));
        d.addProperty("isShelf", req.account.shelf.contains(b.id));
        JsonObject his = hisChapter(req.account, b);
        if (his != null) {
            d.add("hisChapter", his);
        }
        return ok(d);
    }

    private Reply autoSubscribe(Request req) {
        Catalog.BookData b = catalog.books.get(req.get("bookId"));
        if (b == null) {
            return fail(FAIL, "书籍不存在");
        }
        String open = req.get("open");
        boolean on = "true".equalsIgnoreCase(open) || "1".equals(open);
        if (on) {
            req.account.autoBuy.add(b.id);
        } else {
            req.account.autoBuy.remove(b.id);
        }
        JsonObject d = new JsonObject();
        d.addProperty("isAuto", on);
        return ok(d, on ? "已开启自动购买" : "已关闭自动购买");
    }

    /* ------------------------------------------------------------------ chapters */

    private Reply menu(Request req) {
        Catalog.BookData b = catalog.books.get(req.get("bookId"));
        if (b == null) {
            return fail(FAIL, "书籍不存在");
        }
        JsonObject book = new JsonObject();
        book.addProperty("id", b.id);
        book.addProperty("name", b.name);
        JsonArray menu = new JsonArray();
        for (Catalog.VolumeData v : b.volumes) {
            JsonObject vo = new JsonObject();
            vo.addProperty("id", v.id);
            vo.addProperty("name", v.name);
            JsonArray chapters = new JsonArray();
            for (Catalog.ChapterData c : v.chapters) {
                JsonObject co = new JsonObject();
                co.addProperty("id", c.id);
                co.addProperty("name", c.name);
                co.addProperty("free", c.isFree());
                chapters.add(co);
            }
            vo.add("chapters", chapters);
            menu.add(vo);
        }
        JsonObject d = new JsonObject();
        d.add("book", book);
        d.add("menu", menu);
        return ok(d);
    }

    private static JsonObject neighbourJson(Catalog.ChapterData c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("type", 0);
        o.addProperty("name", c.name);
        o.addProperty("sequence", c.sequence);
        o.addProperty("publishTime", c.publishTime);
        o.addProperty("free", c.isFree());
        return o;
    }

    private void recordPurchase(Account a, Catalog.ChapterData c) {
        a.yuanBi -= c.price;
        a.purchases.add(c.id);
    }

    /**
     * A chapter by id; "0" or empty means where the account left off in that book, else the
     * first. A priced chapter the account hasn't bought is bought on the spot when auto-buy is on
     * for the book and the balance covers it; otherwise it comes with a payment object and its
     * opening paragraph only.
     */
    private Reply chapter(Request req) {
        Catalog.BookData b = catalog.books.get(req.get("bookId"));
        if (b == null) {
            return fail(FAIL, "书籍不存在");
        }
        Account a = req.account;
        String id = req.get("chapterId");
        Catalog.ChapterData c;
        if (id == null || id.trim().isEmpty() || "0".equals(id.trim())) {
            Account.ReadRecord r = a == null ? null : a.reads.get(b.id);
            c = r == null ? b.first() : catalog.chapters.get(r.chapterId);
        } else {
            c = catalog.chapters.get(id.trim());
        }
        if (c == null || c.book != b) {
            return fail(FAIL, "章节不存在");
        }
        boolean locked = !c.isFree() && (a == null || !a.bought(c.id));
        if (locked && a != null && a.autoBuy.contains(b.id) && a.yuanBi >= c.price) {
            recordPurchase(a, c);
            locked = false;
        }
        String text = locked ? c.text.get(0) : c.fullText();
        String aesKey = crypto.newAesKey();

        JsonObject ch = new JsonObject();
        ch.addProperty("id", c.id);
        ch.addProperty("name", c.name);
        ch.addProperty("key", crypto.rsaEncrypt(aesKey));
        ch.addProperty("content", crypto.aesEncrypt(text, aesKey));
        ch.addProperty("free", c.isFree());
        ch.addProperty("words", c.words());
        ch.addProperty("sequence", c.sequence);
        ch.addProperty("publishTime", c.publishTime);
        ch.addProperty("additional", c.additional == null ? "" : c.additional);
        Catalog.ChapterData pre = catalog.neighbour(c, -1);
        Catalog.ChapterData next = catalog.neighbour(c, 1);
        if (pre != null) {
            ch.add("preChapter", neighbourJson(pre));
        }
        if (next != null) {
            ch.add("nextChapter", neighbourJson(next));
        }
        ch.add("author", catalog.authorJson(b));

        JsonObject d = new JsonObject();
        d.addProperty("isAuto", a != null && a.autoBuy.contains(b.id));
        d.add("chapter", ch);
        if (locked) {
            int balance = a == null ? 0 : a.yuanBi;
            JsonObject bal = new JsonObject();
            bal.addProperty("money", balance);
            bal.addProperty("moneyIos", 0);
            bal.addProperty("coin", a == null ? 0 : a.coin);
            JsonObject pay = new JsonObject();
            pay.addProperty("code", balance < c.price ? BALANCE_SHORT : NOT_BOUGHT);
            pay.addProperty("price", c.price);
            pay.addProperty("dsc", "本章为付费章节，购买后即可阅读全文");
            pay.add("balance", bal);
            d.add("payment", pay);
        }
        if (c.sequence == 1) {
            JsonObject cover = new JsonObject();
            cover.addProperty("bookName", b.name);
            cover.addProperty("bookUrl", b.iconUrl);
            cover.addProperty("reportMessage", String.format("%.1f万字 · %s · %s", b.words / 10000.0,
                    catalog.sortName(b), b.finished ? "已完结" : "连载中"));
            d.add("bookCover", cover);
        }
        return ok(d);
    }

    private Reply buyChapter(Request req) {
        Catalog.ChapterData c = catalog.chapters.get(req.get("chapterId"));
        if (c == null) {
            return fail(FAIL, "章节不存在");
        }
        Account a = req.account;
        if (c.isFree()) {
            return ok(null, "本章免费");
        }
        if (a.bought(c.id)) {
            return ok(null, "已购买本章");
        }
        if (a.yuanBi < c.price) {
            return fail(BALANCE_SHORT, "余额不足，请先充值");
        }
        recordPurchase(a, c);
        return ok(null, "购买成功");
    }

    /* ------------------------------------------------------------------ money */

    private Reply order(Request req, String channel) {
        int amount = req.getInt("amount", 0);
        if (amount <= 0) {
            return fail(FAIL, "充值金额有误");
        }
        long now = System.currentTimeMillis();
        String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now))
                + String.format("%04d", orderSeq.incrementAndGet());
        req.account.orders.add(new Account.Order(id, amount, channel, now));
        String nonce = new java.math.BigInteger(64, random).toString(16);
        JsonObject d = new JsonObject();
        d.addProperty("orderNo", id);
        if (channel.equals("微信支付")) {
            JsonObject pay = new JsonObject();
            pay.addProperty("appid", catalog.data.weixin.appid);
            pay.addProperty("partnerid", "1900000000");
            pay.addProperty("prepayid", "wx" + id);
            pay.addProperty("package", "Sign=WXPay");
            pay.addProperty("noncestr", nonce);
            pay.addProperty("timestamp", String.valueOf(now / 1000));
            pay.addProperty("sign", sha256(id + nonce).substring(0, 32).toUpperCase());
            d.add("wxPayReq", pay);
        } else {
            d.addProperty("orderInfo", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8"
                    + "&out_trade_no=" + id + "&total_amount=" + String.format("%.2f", amount / 100.0)
                    + "&subject=" + "源币充值" + "&timestamp=" + time(now));
        }
        return ok(d, "下单成功");
    }

    private Reply orderList(Request req) {
        List<JsonObject> items = new ArrayList<>();
        List<Account.Order> orders = new ArrayList<>(req.account.orders);
        Collections.reverse(orders);
        for (Account.Order o : orders) {
            JsonObject j = new JsonObject();
            j.addProperty("id", o.id);
            j.addProperty("money", String.valueOf(o.amount / 100));
            j.addProperty("channelName", o.channelName);
            j.addProperty("createTime", time(o.time));
            j.addProperty("status", o.status);
            items.add(j);
        }
        return ok(page(items, req.getInt("pageNo", 1), req.getInt("pageSize", 10)));
    }
}
