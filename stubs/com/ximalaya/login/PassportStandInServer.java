package com.ximalaya.login;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Stand-in for the passport server (LoginUrlConstants: system properties passport.url and
 * passport.net.url) and for the app's own account API (net/api/ApiService: system property
 * miroria.account.url), run on this machine with the JDK HttpServer.
 * It holds the accounts (mobile, password, nickname), an RSA key pair whose public key the client
 * encrypts account, password and mobile with (system property passport.rsa.publicKey), and the
 * signing key of the login parameters (passport.sign.key). Passport: GET mobile/nonce/{ts} hands out
 * one-time nonces; GET risk-verification-gateway/checkVerify answers with a one-time token (fdsOtp),
 * or, after three wrong passwords from one device (the first part of its Cookie), asks for the
 * captcha page captcha/index.html (a sum to solve; captcha/check sends the WebView on to
 * demoapp://sync.captcha.example?code=0&token=.. when it is right); POST mobile/login/pwd/v3 checks
 * nonce, signature and password, and from such a device takes only a captcha token as fdsOtp;
 * POST mobile/sms/v3/send puts a 6-digit code into the outbox of that mobile (read it with
 * lastSmsCode, the phone's inbox); POST mobile/sms/v2/verify trades a right code for a bizKey;
 * POST mobile/login/quick/v2 logs in with that bizKey as smsKey (a new mobile gets an account).
 * A login answers ret 0 with uid, token, mobile and nickname; GET mobile/token/info?token=T tells
 * other servers (the platform stand-in) whose login token T is. Account API: POST /api/user/register,
 * /api/user/login and /api/user/loginByCode on the same accounts and SMS outbox, answering
 * {code, message, data} with code 200 on success.
 */
public class PassportStandInServer {

    public static final int RET_WRONG_PASSWORD = 20001;
    public static final int RET_BAD_REQUEST = 20002;
    public static final int RET_WRONG_SMS_CODE = 20003;
    public static final int RET_NEED_CAPTCHA = 20006;
    private static final int CAPTCHA_AFTER_FAILURES = 3;

    private static class Account {
        final long uid;
        final String mobile;
        final String password;
        final String nickname;

        Account(long uid, String mobile, String password, String nickname) {
            this.uid = uid;
            this.mobile = mobile;
            this.password = password;
            this.nickname = nickname;
        }
    }

    private final HttpServer server;
    private final String signKey;
    private final KeyPair rsaKeys;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private final Set<String> riskTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> smsOutbox = new ConcurrentHashMap<>();
    private final Map<String, String> bizKeys = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final Map<String, Integer> captchaAnswers = new ConcurrentHashMap<>();
    private final Set<String> captchaTokens = ConcurrentHashMap.newKeySet();
    private long nextUid = 10001;

    public PassportStandInServer(String signKey) throws Exception {
        this.signKey = signKey;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        rsaKeys = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Base URL to give the app, ending in "/".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The RSA public key (X.509, Base64) for the system property passport.rsa.publicKey.
     */
    public String publicKey() {
        return Base64.encodeToString(rsaKeys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    public synchronized void addAccount(String mobile, String password, String nickname) {
        accounts.put(mobile, new Account(nextUid++, mobile, password, nickname));
    }

    /**
     * The last code sent to this mobile that is not used yet, or null.
     */
    public String lastSmsCode(String mobile) {
        return smsOutbox.get(mobile);
    }

    /**
     * The uid a login token was issued for, or null.
     */
    public Long uidOfToken(String token) {
        return tokens.get(token);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/captcha/")) {
            captcha(exchange, path);
            return;
        }
        String body = read(exchange.getRequestBody());
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String device = cookie == null ? "" : cookie.split(";")[0];
        JSONObject answer;
        try {
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            if (path.startsWith("/mobile/nonce/")) {
                answer = nonce();
            } else if (path.endsWith("/mobile/token/info")) {
                answer = tokenInfo(exchange.getRequestURI().getRawQuery());
            } else if (path.endsWith("/risk-verification-gateway/checkVerify")) {
                answer = checkVerify(device);
            } else if (path.endsWith("/mobile/login/pwd/v3")) {
                answer = loginByPassword(request, device);
            } else if (path.endsWith("/mobile/sms/v3/send")) {
                answer = sendSms(request);
            } else if (path.endsWith("/mobile/sms/v2/verify")) {
                answer = verifySms(request);
            } else if (path.endsWith("/mobile/login/quick/v2")) {
                answer = loginQuick(request);
            } else if (path.startsWith("/api/user/")) {
                answer = accountApi(path.substring("/api/user/".length()), request);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            answer = ret(RET_BAD_REQUEST, "参数错误");
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JSONObject nonce() throws Exception {
        String nonce = UUID.randomUUID().toString();
        nonces.add(nonce);
        return ret(0, "0").put("nonce", nonce);
    }

    /**
     * token=T: whose login token T is (uid, nickname), for the servers that trust this passport.
     */
    private JSONObject tokenInfo(String query) throws Exception {
        String token = query == null || !query.startsWith("token=") ? "" : URLDecoder.decode(query.substring(6), "UTF-8");
        Long uid = tokens.get(token);
        if (uid == null) {
            return ret(RET_BAD_REQUEST, "token无效");
        }
        for (Account account : accounts.values()) {
            if (account.uid == uid) {
                return ret(0, "0").put("uid", uid).put("nickname", account.nickname);
            }
        }
        return ret(RET_BAD_REQUEST, "token无效");
    }

    private JSONObject checkVerify(String device) throws Exception {
        if (failures.getOrDefault(device, 0) >= CAPTCHA_AFTER_FAILURES) {
            return new JSONObject().put("needCaptcha", "true").put("h5CaptchaUrl", url() + "captcha/index.html");
        }
        String token = UUID.randomUUID().toString();
        riskTokens.add(token);
        return new JSONObject().put("needCaptcha", "false").put("token", token);
    }

    private JSONObject loginByPassword(JSONObject request, String device) throws Exception {
        JSONObject refused = checkSigned(request);
        if (refused != null) {
            return refused;
        }
        String fdsOtp = request.optString("fdsOtp", null);
        if (failures.getOrDefault(device, 0) >= CAPTCHA_AFTER_FAILURES) {
            if (fdsOtp == null || !captchaTokens.remove(fdsOtp)) {
                return ret(RET_NEED_CAPTCHA, "请先完成验证");
            }
        } else if (fdsOtp != null && !riskTokens.remove(fdsOtp)) {
            return ret(RET_BAD_REQUEST, "风控校验失败");
        }
        String mobile = decrypt(request.getString("account"));
        String password = decrypt(request.getString("password"));
        Account account = accounts.get(mobile);
        if (account == null || account.password == null || !account.password.equals(password)) {
            failures.merge(device, 1, Integer::sum);
            return ret(RET_WRONG_PASSWORD, "账号或密码错误");
        }
        failures.remove(device);
        return loggedIn(account);
    }

    /**
     * index.html?sessionid=S shows a sum for session S; check?sessionid=S&answer=N redirects to the
     * app's callback scheme, with a captcha token when the answer is right.
     */
    private void captcha(HttpExchange exchange, String path) throws IOException {
        Map<String, String> query = new TreeMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String session = query.getOrDefault("sessionid", "");
        if (path.endsWith("/check")) {
            Integer expected = captchaAnswers.remove(session);
            String location = "demoapp://sync.captcha.example?code=1";
            if (expected != null && String.valueOf(expected).equals(query.get("answer"))) {
                String token = UUID.randomUUID().toString();
                captchaTokens.add(token);
                location = "demoapp://sync.captcha.example?code=0&token=" + token;
            }
            exchange.getResponseHeaders().add("Location", location);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        int a = 1 + random.nextInt(9);
        int b = 1 + random.nextInt(9);
        captchaAnswers.put(session, a + b);
        String page = "<html><body><form action=\"check\" method=\"get\">"
                + "<input type=\"hidden\" name=\"sessionid\" value=\"" + session + "\"/>"
                + "<b id=\"q\">" + a + " + " + b + "</b> = <input name=\"answer\"/>"
                + "<input type=\"submit\" value=\"验证\"/></form></body></html>";
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JSONObject sendSms(JSONObject request) throws Exception {
        JSONObject refused = checkSigned(request);
        if (refused != null) {
            return refused;
        }
        String mobile = decrypt(request.getString("mobile"));
        smsOutbox.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return ret(0, "发送成功");
    }

    private JSONObject verifySms(JSONObject request) throws Exception {
        JSONObject refused = checkSigned(request);
        if (refused != null) {
            return refused;
        }
        String mobile = decrypt(request.getString("mobile"));
        if (!useSmsCode(mobile, request.optString("code"))) {
            return ret(RET_WRONG_SMS_CODE, "验证码错误");
        }
        String bizKey = UUID.randomUUID().toString();
        bizKeys.put(bizKey, mobile);
        return ret(0, "0").put("bizKey", bizKey);
    }

    private JSONObject loginQuick(JSONObject request) throws Exception {
        JSONObject refused = checkSigned(request);
        if (refused != null) {
            return refused;
        }
        String mobile = decrypt(request.getString("mobile"));
        String owner = bizKeys.remove(request.optString("smsKey"));
        if (owner == null || !owner.equals(mobile)) {
            return ret(RET_WRONG_SMS_CODE, "验证码已失效");
        }
        Account account;
        synchronized (this) {
            account = accounts.get(mobile);
            if (account == null) {
                addAccount(mobile, null, mobile);
                account = accounts.get(mobile);
            }
        }
        return loggedIn(account);
    }

    private JSONObject accountApi(String action, JSONObject request) throws Exception {
        String username = request.optString("username");
        Account account = accounts.get(username);
        switch (action) {
            case "register":
                synchronized (this) {
                    if (account != null) {
                        return result(400, "用户已存在", null);
                    }
                    addAccount(username, request.optString("password"), username);
                    return result(200, "注册成功", accounts.get(username));
                }
            case "login":
                if (account == null || account.password == null
                        || !account.password.equals(request.optString("password"))) {
                    return result(401, "用户名或密码错误", null);
                }
                return result(200, "登录成功", account);
            case "loginByCode":
                if (account == null || !useSmsCode(username, request.optString("code"))) {
                    return result(401, "验证码错误", null);
                }
                return result(200, "登录成功", account);
            default:
                return result(404, "没有这个接口", null);
        }
    }

    private JSONObject result(int code, String message, Account account) throws Exception {
        JSONObject answer = new JSONObject().put("code", code).put("message", message);
        if (account != null) {
            answer.put("data", new JSONObject()
                    .put("username", account.mobile)
                    .put("nickname", account.nickname)
                    .put("openId", String.valueOf(account.uid)));
        }
        return answer;
    }

    private boolean useSmsCode(String mobile, String code) {
        return code != null && !code.isEmpty() && smsOutbox.remove(mobile, code);
    }

    private JSONObject loggedIn(Account account) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.uid);
        return ret(0, "0")
                .put("uid", account.uid)
                .put("token", token)
                .put("mobile", account.mobile)
                .put("nickname", account.nickname);
    }

    /**
     * Null when the nonce is one this server handed out and not used yet, and the signature over
     * the other parameters fits; else the refusal to send back.
     */
    private JSONObject checkSigned(JSONObject request) throws Exception {
        if (!nonces.remove(request.optString("nonce"))) {
            return ret(RET_BAD_REQUEST, "nonce无效");
        }
        TreeMap<String, String> params = new TreeMap<>();
        Iterator<String> keys = request.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!"signature".equals(key)) {
                params.put(key, request.getString(key));
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append(signKey);
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        if (!hex.toString().equals(request.optString("signature"))) {
            return ret(RET_BAD_REQUEST, "签名错误");
        }
        return null;
    }

    private String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsaKeys.getPrivate());
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static JSONObject ret(int ret, String msg) {
        try {
            return new JSONObject().put("ret", ret).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
