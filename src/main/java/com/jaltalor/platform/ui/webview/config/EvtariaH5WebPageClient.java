/*
 * Wraps another WebPageClient, passing every lifecycle and navigation call on to it, and links the
 * app's login state with an H5 page. When a page finishes loading, WriteStroage turns the current
 * UserManager token and profile into two JSON shapes, stores them in the page's localStorage under
 * two keys and reloads the page once. WebAppInterface is exposed to JavaScript as
 * webViewModelHandler and turns page calls into EvtariaH5Callback calls for jumps, purchases,
 * logout, closing and login. On login it reads both localStorage entries back and parses them into
 * an AccessToken and a Profile. The client and the bridge share one WriteStroage, so a login
 * success can clear its write-once flag and push fresh credentials.
 */
package com.jaltalor.platform.ui.webview.config;

import android.util.Log;
import android.util.Pair;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.GsonHelper;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EvtariaH5WebPageClient implements WebPageClient {
    public static final String TAG = "EvtariaH5";
    /**
     * Wrapped client that receives every lifecycle call after this class has done its own work.
     */
    public final WebPageClient webPageClient;
    public final EvtariaH5Callback h5Callback;
    /**
     * One instance, shared with the JavaScript bridge, so the bridge's rewrite and this class's
     * page-finish write both use the same write-once flag.
     */
    public final WriteStroage writeStroage;

    public EvtariaH5WebPageClient(WebPageClient webPageClient, EvtariaH5Callback h5Callback) {
        this.webPageClient = webPageClient;
        this.h5Callback = h5Callback;
        this.writeStroage = new WriteStroage();
    }

    @Override
    public void loadUrl() {
        webPageClient.loadUrl();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return webPageClient.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onCreated(WebViewActivity activity, WebView webView) {
        // The bridge is only registered when a callback exists, which is why its methods call
        // h5Callback without a null check.
        if (h5Callback != null) {
            webView.addJavascriptInterface(new WebAppInterface(h5Callback, webView, writeStroage), "webViewModelHandler");
        }
        webPageClient.onCreated(activity, webView);
    }

    @Override
    public void onResume() {
        webPageClient.onResume();
    }

    @Override
    public void onPause() {
        webPageClient.onPause();
    }

    @Override
    public void onDestroy() {
        webPageClient.onDestroy();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs on every page finish, but the write-once flag means only the first finish writes
        // and reloads. The reload then finishes again, the flag returns early, and so the page
        // does not reload in a loop.
        writeStroage.write(view);
        webPageClient.onPageFinished(view, url);
    }

    @Override
    public void onPageFinish() {
        webPageClient.onPageFinish();
    }

    public static class WebAppInterface {
        public final EvtariaH5Callback h5Callback;
        public final WebView webView;
        public final WriteStroage writeStroage;

        public WebAppInterface(EvtariaH5Callback h5Callback, WebView webView, WriteStroage writeStroage) {
            this.h5Callback = h5Callback;
            this.webView = webView;
            this.writeStroage = writeStroage;
        }

        @JavascriptInterface
        public void xydm_sdk_jump_page(String content) {
            Log.v(TAG, "xydm_sdk_jump_page()" + content);
            try {
                // A missing key, a wrong type or malformed JSON throws. The catch below logs any
                // such exception, and no jump is made.
                JSONObject obj = new JSONObject(content);
                int type = obj.getInt("type");
                String value = obj.getString("value");
                String title = obj.getString("title");
                h5Callback.callSDKJump(type, value, title);
            } catch (Exception e) {
                Log.w(TAG, "xydm_sdk_jump_page()", e);
            }
        }

        @JavascriptInterface
        public void xydm_sdk_buy(String content) {
            Log.v(TAG, "xydm_sdk_buy()" + content);
            try {
                JSONObject obj = new JSONObject(content);
                String pay_content = obj.getString("pay_content");
                int item_type = obj.getInt("item_type");
                int album_type = obj.getInt("album_type");
                String pay_title = obj.getString("pay_title");
                String pay_cover_url = obj.getString("pay_cover_url");
                // The price is read as a double and narrowed to float for callSDKBuy. A missing or
                // mistyped field throws JSONException, which is logged, and no purchase call is
                // made.
                double pay_price = obj.getDouble("pay_price");
                h5Callback.callSDKBuy(item_type, pay_content, album_type, pay_title, pay_cover_url, (float)pay_price);
            } catch (JSONException e) {
                Log.w(TAG, "xydm_sdk_buy()", e);
            }
        }

        @JavascriptInterface
        public void xydm_sdk_logout() {
            Log.v(TAG, "xydm_sdk_logout()");
            // Passed straight to the callback; the page sends no arguments.
            h5Callback.onH5Logout();
        }

        @JavascriptInterface
        public void xydm_sdk_page_finish(){
            Log.v(TAG, "xydm_sdk_page_finish()");
            // Lets the page ask the host to close it.
            h5Callback.callSDKFinishPage();
        }

        @JavascriptInterface
        public void xydm_sdk_login_pop(String[] content) {
            Log.v(TAG, "xydm_sdk_login_pop()");
            h5Callback.callSDKLogin(new EvtariaH5Callback.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    // The storage is written again before the page is told to refresh its user
                    // info, so the page reads the new credentials rather than the ones written on
                    // first load. rewrite also reloads the page.
                    writeStroage.rewrite(webView);
                    //更新页面信息（调用web页面的更新页面信息的方法）
                    webView.loadUrl("javascript:window.webViewModelHandler.callback('update_user_info', '')");
                }
            });
        }

        @JavascriptInterface
        public void xydm_sdk_login(String content[]) {
            Log.v(TAG, "xydm_sdk_login()");
            // evaluateJavascript must run on the UI thread, and this bridge method runs on a
            // background thread, so the work is posted to the WebView.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Both localStorage entries come back as one string joined by six underscores.
                    // A missing entry becomes the text "null" in JavaScript concatenation.
                    String js = "javascript:(function(){" +
                            "return window.localStorage.getItem('ximalayaAccessToken') + '______' + window.localStorage.getItem('ximalaya-access-token')" +
                            "})()";
                    webView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // A null or empty result means the script produced nothing usable, so
                            // login is skipped.
                            if (null == value || value.isEmpty()) {
                                Log.w(TAG, "onReceiveValue() " + value);
                                return;
                            }
                            Log.v(TAG, "onReceiveValue() length=" + value.length());
                            try {
                                // evaluateJavascript returns the result JSON-encoded, so a string
                                // arrives wrapped in quotes with escapes. nextValue unwraps it:
                                // "\"{a}______{b}\"" becomes {a}______{b}. A result that is not a
                                // JSON string fails the cast and is rejected.
                                value = (String) new JSONTokener(value).nextValue();
                            } catch (JSONException | ClassCastException e) {
                                Log.w(TAG, "onReceiveValue()", e);
                                return;
                            }
                            // Exactly two parts are required. If a part itself holds the
                            // separator, there are more than two parts; if the second part is
                            // empty, split drops it and leaves one. Either way login is skipped.
                            String[] args = value.split("______");
                            if (args.length != 2) {
                                Log.w(TAG, "onReceiveValue() args ");
                                return;
                            }
                            // The first part is parsed as the XmlyToken shape and the second as
                            // the XmlyToken1 shape, matching the order in which write stored them.
                            Pair<AccessToken, Profile> pair = parseInfoPair(args[0], args[1]);
                            if (null == pair) {
                                Log.w(TAG, "onReceiveValue() infoPair ");
                                return;
                            }
                            h5Callback.onH5Login(pair.first, pair.second);
                        }
                    });
                }
            });
        }

        /**
         * Returns null unless at least one of the two JSON shapes carries both a token and a
         * user-info object. The first shape wins when both are valid.
         */
        private Pair<AccessToken, Profile> parseInfoPair(String token, String userInfo) {
            XmlyToken xmlyToken = GsonHelper.fromJsonObject(token, XmlyToken.class);
            XmlyToken1 xmlyToken1 = GsonHelper.fromJsonObject(userInfo, XmlyToken1.class);
            if (xmlyToken != null && xmlyToken.token != null && xmlyToken.userInfo != null) {
                AccessToken accessToken = new AccessToken();
                accessToken.setAccessToken(xmlyToken.token.access_token);
                accessToken.setUid(xmlyToken.token.uid);
                accessToken.setScope(xmlyToken.token.scope);
                accessToken.setExpiresIn(xmlyToken.token.expires_in);
                // The stored expiry is passed to addExpiresIn, and the login time is set to now.
                accessToken.addExpiresIn(accessToken.getExpiresIn());
                accessToken.setLoginTime(System.currentTimeMillis());
                Profile profile = new Profile();
                // The uid string is turned into the profile's long id through
                // CommonUtils.getSafeLong.
                profile.setId(CommonUtils.getSafeLong(xmlyToken.token.uid));
                profile.setNickname(xmlyToken.userInfo.nickname);
                profile.setAvatarUrl(xmlyToken.userInfo.avatar_url);
                profile.setVip(xmlyToken.userInfo.is_vip);
                profile.setVipExpiredAt(xmlyToken.userInfo.vip_expired_at);
                profile.setKind(xmlyToken.userInfo.kind);
                profile.setVerified(xmlyToken.userInfo.is_verified);
                // Even when the first shape is used, the refresh token can only come from the
                // second shape's userInfo.token. It is stored with the six-underscore prefix that
                // createUserInfo later strips.
                if (xmlyToken1 != null && xmlyToken1.token != null && xmlyToken1.userInfo != null) {
                    accessToken.setRefreshToken("______" + xmlyToken1.userInfo.token);
                }
                return new Pair<>(accessToken, profile);
            }
            // Fallback shape: it has no VIP or kind fields, so those stay at Profile defaults, and
            // the avatar comes from largeLogo.
            if (xmlyToken1 != null && xmlyToken1.token != null && xmlyToken1.userInfo != null) {
                AccessToken accessToken = new AccessToken();
                accessToken.setAccessToken(xmlyToken1.token.access_token);
                accessToken.setRefreshToken("______" + xmlyToken1.userInfo.token);
                accessToken.setUid(xmlyToken1.token.uid);
                accessToken.setScope(xmlyToken1.token.scope);
                accessToken.setExpiresIn(xmlyToken1.token.expires_in);
                accessToken.addExpiresIn(accessToken.getExpiresIn());
                accessToken.setLoginTime(System.currentTimeMillis());
                Profile profile = new Profile();
                profile.setId(CommonUtils.getSafeLong(xmlyToken1.token.uid));
                profile.setNickname(xmlyToken1.userInfo.nickname);
                profile.setAvatarUrl(xmlyToken1.userInfo.largeLogo);
                profile.setVerified(xmlyToken1.userInfo.verified);
                return new Pair<>(accessToken, profile);
            }
            return null;
        }
    }

    @Keep
    public static class XmlyToken {
        /**
         * Token data shared by both shapes; this shape pairs it with H5Profile.
         */
        public H5Token token;
        public H5Profile userInfo;

    }

    @Keep
    public static class XmlyToken1 {
        /**
         * Same token data, paired with the H5UserInfo layout.
         */
        public H5Token token;
        public H5UserInfo userInfo;

    }

    @Keep
    public static class H5Token {
        public String access_token;
        public long expires_in;
        public String scope;
        public String uid;
    }

    /**
     * Profile layout; createProfile copies each field from the app Profile.
     */
    @Keep
    public static class H5Profile {
        public String avatar_url;
        public long id;
        public boolean is_verified;
        public boolean is_vip;
        public String kind;
        public String nickname;
        public long vip_expired_at;
    }

    /**
     * User-info layout. When the app writes it, most flags get fixed values in createUserInfo;
     * only the logos, nickname, ids and token come from the user.
     */
    @Keep
    public static class H5UserInfo {
        public boolean gotoBindMPhone;
        public boolean gotoValidateMobile;
        public boolean isFirst;
        public boolean isVEmail;
        public String largeLogo;
        public int loginFromId;
        public String mPhone;
        public String middleLogo;
        public String msg;
        public String nickname;
        public long realUid;
        public int ret;
        public boolean setPwd;
        public String smallLogo;
        public boolean success;
        public String token;
        public long uid;
        public boolean verified;
    }

    /**
     * Pushes the app's credentials into page localStorage at most once until rewrite clears the
     * flag.
     */
    public static class WriteStroage {
        //已写入，后将不再写入
        public boolean writeLocalStorage = false;

        /**
         * Fills the fields the page reads with fixed values. All three logo sizes use the single
         * avatar URL, and uid and realUid both take the profile id.
         */
        private H5UserInfo createUserInfo(AccessToken token, Profile profile) {
            H5UserInfo userInfo = new H5UserInfo();
            userInfo.ret = 0;
            userInfo.gotoBindMPhone = false;
            userInfo.verified = false;
            userInfo.smallLogo = profile.getAvatarUrl();
            userInfo.largeLogo = profile.getAvatarUrl();
            // A refresh token taken from the H5 page is stored with a "______" prefix
            String tokenStr = token.getRefreshToken();
            // A stored refresh token such as "______abc" becomes "abc". A token without the prefix
            // gives an empty string, so only tokens that came from the page are written back.
            if (tokenStr.startsWith("______")) {
                userInfo.token = tokenStr.replaceFirst("______", "");
            } else {
                userInfo.token = "";
            }
            userInfo.isFirst = false;
            userInfo.uid = profile.getId();
            userInfo.success = true;
            userInfo.isVEmail = false;
            userInfo.nickname = profile.getNickname();
            userInfo.mPhone = "";
            userInfo.setPwd = true;
            userInfo.middleLogo = profile.getAvatarUrl();
            userInfo.realUid = profile.getId();
            userInfo.loginFromId = 0;
            userInfo.gotoValidateMobile = false;
            return userInfo;
        }

        /**
         * Copies the app Profile field by field into the H5Profile layout.
         */
        private H5Profile createProfile(Profile profile) {
            H5Profile userInfo = new H5Profile();
            userInfo.avatar_url = profile.getAvatarUrl();
            userInfo.id = profile.getId();
            userInfo.is_verified = profile.isVerified();
            userInfo.is_vip = profile.isVip();
            userInfo.kind = profile.getKind();
            userInfo.nickname = profile.getNickname();
            userInfo.vip_expired_at = profile.getVipExpiredAt();
            return userInfo;
        }

        /**
         * Copies the four token fields, including the string uid, into the H5Token layout.
         */
        private H5Token createToken(AccessToken token) {
            H5Token accessToken = new H5Token();
            accessToken.access_token = token.getAccessToken();
            accessToken.expires_in = token.getExpiresIn();
            accessToken.scope = token.getScope();
            accessToken.uid = token.getUid();
            return accessToken;
        }

        /**
         * Returns null when either input is missing, and write treats that as no data.
         */
        private String geneXimalayaAccessToken(AccessToken token, Profile profile) {
            if (token == null || profile == null) {
                return null;
            }

            XmlyToken xmlyToken = new XmlyToken();
            xmlyToken.token = createToken(token);
            xmlyToken.userInfo = createProfile(profile);
            return new Gson().toJson(xmlyToken);
        }

        /**
         * Same inputs as geneXimalayaAccessToken, but in the XmlyToken1 layout, whose user info
         * also carries the stripped refresh token.
         */
        private String gene_ximalaya_access_token(AccessToken token, Profile profile) {
            if (token == null || profile == null) {
                return null;
            }

            XmlyToken1 xmlyToken1 = new XmlyToken1();
            xmlyToken1.token = createToken(token);
            xmlyToken1.userInfo = createUserInfo(token, profile);
            return new Gson().toJson(xmlyToken1);
        }

        //重写覆盖
        public void rewrite(WebView webView) {
            // Clearing the flag is what lets write run again after the first page load.
            writeLocalStorage = false;
            write(webView);
        }

        public void write(WebView webView) {
            // Set before any script runs, so the reload below and the page finish it triggers
            // return here.
            if (writeLocalStorage) {
                return;
            }
            writeLocalStorage = true;

            AccessToken accessToken = UserManager.getInstance().getAccessToken();
            Profile profile = UserManager.getInstance().getProfile();
            String ximalayaAccessToken = geneXimalayaAccessToken(accessToken, profile);
            String gene_ximalaya_access_token = gene_ximalaya_access_token(accessToken, profile);
            // Both entries are set together or removed together. If either JSON is null, both keys
            // are cleared.
            final boolean hasData = ximalayaAccessToken != null && gene_ximalaya_access_token != null;
            // Gson escapes single quotes by default, so the JSON can sit inside the single-quoted
            // JavaScript literal. When there is no data, %s formats null as "null", which
            // removeItem ignores as an extra argument.
            String js = "window.localStorage." + (hasData ? "setItem" : "removeItem") + "('%s','%s');";
            Log.v(TAG, "write(1) " + (ximalayaAccessToken != null));
            Log.v(TAG, "write(2) " + (gene_ximalaya_access_token != null));
            // The first key holds the XmlyToken JSON and the second the XmlyToken1 JSON.
            // xydm_sdk_login reads them back in that order.
            String camelKeyScript = String.format(js, "ximalayaAccessToken", ximalayaAccessToken);
            String dashedKeyScript = String.format(js, "ximalaya-access-token", gene_ximalaya_access_token);
            // No result is needed, so no callback is passed.
            webView.evaluateJavascript(camelKeyScript, null);
            webView.evaluateJavascript(dashedKeyScript, null);
            // Reloads so the page's scripts start with the new localStorage values. The load that
            // follows reaches onPageFinished again, where the flag stops a second write.
            webView.reload();
        }
    }
}
