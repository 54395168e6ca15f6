/*
 * Each public call registers a Call on this instance and hands the work to a shared pool. The pool
 * thread opens the connection, sends the cookie, writes the body, stores any returned cookies and
 * parses the reply. It then posts the outcome to the main looper. Two pieces of state are shared.
 * The calls list lets destroy() both cut a connection and silence its callback. The static counter
 * lets tests tell when every outcome has been posted.
 */
package com.ixvatia.reader.net.netmodel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solviro.reader.config.ConfigService;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.net.INetCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP for the models, on HttpURLConnection. The network work runs on a small shared pool; the
 * callback always runs on the main thread. onSuccess gets the whole JSON body of every 2xx reply,
 * whatever its "success" says; onFail gets a readable message for a transport, HTTP or parse error.
 *
 * GET params go in the query, POST params form-urlencoded, doPostFile as multipart/form-data.
 * The session cookie (ConfigService "config_cookie_string", mirrored in the application token) is
 * sent with every request, and a Set-Cookie in a reply is stored back there.
 * When the system property "reader.server" is set (e.g. http://127.0.0.1:8090), every request
 * keeps its path and query and goes to that origin instead.
 */
public class BaseNetModel {
    private static final String KEY_COOKIE = "config_cookie_string";
    /**
     * Both timeouts are in milliseconds. A connect or read that exceeds them throws
     * SocketTimeoutException, which execute() reports with the timeout message.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 20000;

    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();
    /**
     * At most four requests run at once across all models; later ones queue. The threads are
     * daemons, so an idle pool does not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NetModel-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Requests of this model whose callback has not run yet. destroy() empties it, which drops
     * those callbacks.
     */
    private final List<Call> calls = new ArrayList<>();

    /**
     * Links one request to its callback and live connection, so destroy() can reach both from
     * another thread.
     */
    private static class Call {
        INetCallBack<JSONObject> callBack;
        /**
         * Volatile because the pool thread sets it while destroy() reads it on the caller's
         * thread.
         */
        volatile HttpURLConnection connection;
    }

    public void doGet(String url, Map<String, ?> params, INetCallBack<JSONObject> callBack) {
        // Null-valued params are left out. For example, url "/a?x=1" with {p: 2} becomes
        // "/a?x=1&p=2"; with no params the url is unchanged.
        String query = encodeForm(params);
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        execute("GET", url, null, null, callBack);
    }

    public void doPost(String url, Map<String, ?> params, INetCallBack<JSONObject> callBack) {
        // A non-null content type is what makes request() send a form body rather than multipart.
        execute("POST", url, "application/x-www-form-urlencoded; charset=UTF-8", params, callBack);
    }

    /**
     * Multipart POST: a File value becomes a file part named after its key (image/jpeg), any other
     * value a plain form field.
     */
    public void doPostFile(String url, Map<String, ?> params, INetCallBack<JSONObject> callBack) {
        // The null content type tells request() to build a multipart body and its boundary.
        execute("POST", url, null, params, callBack);
    }

    /**
     * Aborts this model's requests and drops their callbacks.
     */
    public void destroy() {
        // Disconnecting makes a blocked read on the pool thread throw. That outcome still reaches
        // deliver(), but the call is no longer in the list, so no callback runs.
        synchronized (calls) {
            for (Call call : calls) {
                call.callBack = null;
                HttpURLConnection connection = call.connection;
                if (connection != null) {
                    connection.disconnect();
                }
            }
            calls.clear();
        }
    }

    /**
     * Requests (of all models) whose HTTP work has not finished yet. A request's callback is posted
     * to the main looper before it leaves this count, so once it reads 0, idling the main looper
     * runs every callback (tests wait this way).
     */
    public static int requestsInFlight() {
        return IN_FLIGHT.get();
    }

    private void execute(final String method, final String url, final String contentType,
                         final Map<String, ?> params, INetCallBack<JSONObject> callBack) {
        final Call call = new Call();
        call.callBack = callBack;
        synchronized (calls) {
            calls.add(call);
        }
        // Counted before the task is queued, so the count cannot read 0 while this request waits
        // in the pool.
        IN_FLIGHT.incrementAndGet();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject body = null;
                String error;
                try {
                    body = request(call, method, url, contentType, params);
                    error = null;
                } catch (SocketTimeoutException e) {
                    error = "网络连接超时，请稍后重试";
                } catch (HttpError e) {
                    error = "服务器开小差了（" + e.code + "），请稍后重试";
                } catch (JSONException e) {
                    error = "数据解析失败，请稍后重试";
                } catch (Exception e) {
                    error = "网络连接失败，请稍后重试";
                }
                // Posting before the decrement is the order requestsInFlight() relies on.
                deliver(call, body, error);
                IN_FLIGHT.decrementAndGet();
            }
        });
    }

    private void deliver(final Call call, final JSONObject body, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                INetCallBack<JSONObject> callBack;
                synchronized (calls) {
                    // remove() is false when destroy() already cleared the list, so a cancelled
                    // request's result is dropped here on the main thread.
                    callBack = calls.remove(call) ? call.callBack : null;
                }
                if (callBack == null) {
                    return;
                }
                if (error == null) {
                    callBack.onSuccess(body);
                } else {
                    callBack.onFail(error);
                }
            }
        });
    }

    /**
     * Carries the status code into the failure message; for example, a 503 reply shows its code in
     * parentheses.
     */
    private static class HttpError extends IOException {
        final int code;

        HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    private static JSONObject request(Call call, String method, String url, String contentType,
                                      Map<String, ?> params) throws IOException, JSONException {
        // The override origin is applied before connecting, so the timeouts and cookie apply to
        // the redirected host.
        HttpURLConnection connection = (HttpURLConnection) new URL(redirect(url)).openConnection();
        // Published before any blocking step, so destroy() can abort even the connect.
        call.connection = connection;
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            String cookie = currentCookie();
            if (!TextUtils.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if ("POST".equals(method)) {
                byte[] data;
                // Non-null means the form body from doPost; null means doPostFile, which builds
                // its own multipart type below.
                if (contentType != null) {
                    data = encodeForm(params).getBytes("UTF-8");
                } else {
                    // nanoTime gives each request a fresh boundary string.
                    String boundary = "----ReaderBoundary" + System.nanoTime();
                    contentType = "multipart/form-data; boundary=" + boundary;
                    data = encodeMultipart(params, boundary);
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // Sends a Content-Length of the exact body size instead of buffering or chunking
                // the stream.
                connection.setFixedLengthStreamingMode(data.length);
                OutputStream out = connection.getOutputStream();
                out.write(data);
                out.close();
            }
            int code = connection.getResponseCode();
            // Cookies are stored before the status check, so even an error reply can update the
            // session.
            storeCookies(connection.getHeaderFields());
            if (code < 200 || code >= 300) {
                throw new HttpError(code);
            }
            // The body must be a JSON object. An array, plain text or an empty 2xx body throws
            // JSONException and is reported as a parse failure.
            return new JSONObject(new String(readAll(connection.getInputStream()), "UTF-8"));
        } finally {
            // Runs on success and on every exception, so no connection is left open.
            connection.disconnect();
        }
    }

    /**
     * With "reader.server" set, keeps the path and query and swaps the scheme, host and port.
     */
    static String redirect(String url) throws IOException {
        String server = System.getProperty("reader.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        String file = new URL(url).getFile();
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + (file.startsWith("/") ? file : "/" + file);
    }

    private static String currentCookie() {
        ReaderApplication application = ReaderApplication.getInstance();
        // The application token wins. The stored value is used when there is no application
        // instance or the token is empty.
        String cookie = application == null ? null : application.getToken();
        if (TextUtils.isEmpty(cookie)) {
            cookie = ConfigService.getStringValue(KEY_COOKIE);
        }
        return cookie;
    }

    /**
     * Merges the name=value part of each Set-Cookie into the stored cookie string.
     */
    private static void storeCookies(Map<String, List<String>> headers) {
        // Built lazily, only on the first usable Set-Cookie, so a reply without cookies leaves the
        // stored string untouched.
        Map<String, String> cookies = null;
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            // HttpURLConnection lists the status line under a null key, so null must be skipped
            // before comparing.
            if (header.getKey() == null || !"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String setCookie : header.getValue()) {
                // Attributes such as Path, Expires and Max-Age are dropped. A cookie is never
                // removed; an expiring Set-Cookie only replaces its value.
                String pair = setCookie.split(";", 2)[0].trim();
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                if (cookies == null) {
                    cookies = parseCookies(currentCookie());
                }
                // A name already stored keeps its place and takes the new value. For example,
                // stored "a=1; b=2" and Set-Cookie "b=3; Path=/" give "a=1; b=3".
                cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        if (cookies == null) {
            return;
        }
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            if (cookie.length() > 0) {
                cookie.append("; ");
            }
            cookie.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // Written to both places, so currentCookie() returns the same string whichever source it
        // reads.
        ConfigService.saveValue(KEY_COOKIE, cookie.toString());
        ReaderApplication application = ReaderApplication.getInstance();
        if (application != null) {
            application.setToken(cookie.toString());
        }
    }

    /**
     * Splits on ';' and trims each name and value. A pair with no '=' or an empty name is skipped;
     * an empty input gives an empty map.
     */
    private static Map<String, String> parseCookies(String cookie) {
        Map<String, String> cookies = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(cookie)) {
            for (String pair : cookie.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return cookies;
    }

    private static String encodeForm(Map<String, ?> params) {
        // Values go through String.valueOf and URLEncoder, so spaces become '+'. For example, {q:
        // "a b", n: null, p: 1} gives "q=a+b&p=1".
        StringBuilder form = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (IOException e) {
            // Only an unsupported charset lands here; UTF-8 is always available.
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    /**
     * Each non-null entry becomes one part. A File is read whole into memory and always labelled
     * image/jpeg. The closing boundary is written even when there are no parts.
     */
    private static byte[] encodeMultipart(Map<String, ?> params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
                if (value instanceof File) {
                    File file = (File) value;
                    head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                            .append("Content-Type: image/jpeg\r\n\r\n");
                    out.write(head.toString().getBytes("UTF-8"));
                    // readAll closes the file stream once it has read it.
                    out.write(readAll(new FileInputStream(file)));
                } else {
                    head.append("\r\n\r\n").append(value);
                    out.write(head.toString().getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    /**
     * Reads to end of stream into memory and closes the stream even if a read fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
