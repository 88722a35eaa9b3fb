/*
 * Builds the endpoint URLs for login and account requests. Each URL joins one of two configurable
 * bases, the net host or the passport host, with a fixed path. Both bases start from system
 * properties with defaults and can be replaced by the static setters. chooseEnvironmentUrl
 * rewrites them on every call according to ConstantsForLogin.environmentId. Because of that, a
 * setter or environment change applies to every URL built afterwards. The paths have no leading
 * slash, so a base must end with one.
 */
package com.ximalaya.ting.android.loginservice;

import android.net.Uri;
import android.text.TextUtils;

/**
 * description: 控制域名的前缀 test/uat/线上
 */
public class LoginUrlConstants {

    /**
     * Created lazily by getInstanse. It is volatile so the double-checked locking there never
     * publishes a partly constructed object.
     */
    public static volatile LoginUrlConstants singleton;

    /**
     * 生产环境www
     */
    public static String SERVER_NET_ADDRESS_S = System.getProperty("passport.net.url", "https://www.audiohub.example/");

    public static void setNetAddressHost(String netAddressHost) {
        // Applies to all URLs built after this call; the value is used exactly as given, trailing
        // slash included.
        SERVER_NET_ADDRESS_S = netAddressHost;
    }


    /**
     * 生产环境passport
     */
    public static String SERVER_PASSPORT_ADDRESS_S = System.getProperty("passport.url", "https://passport.audiohub.example/");

    public static void setPassportAddressHost(String passportAddressHost) {
        // Same rules as setNetAddressHost, for the passport base.
        SERVER_PASSPORT_ADDRESS_S = passportAddressHost;
    }



    public String getServerNetSAddressHost() {
        // The environment rewrite runs on every call, so the result follows the current
        // environmentId.
        return chooseEnvironmentUrl(SERVER_NET_ADDRESS_S);
    }

    public String getPassportNetAddressHost() {
        return chooseEnvironmentUrl(SERVER_PASSPORT_ADDRESS_S);
    }


    /**
     * In the test and uat environments (environmentId 2 and 3), the environment name is inserted
     * into the host; production and unknown ids leave the url unchanged. With
     * "test", host b.c becomes test.b.c and host a.b.c becomes a.test.b.c. An empty url or a
     * single-label host comes back unchanged.
     */
    public static String chooseEnvironmentUrl(String url) {
        //如果是环境是线上的直接就返回
        if (TextUtils.isEmpty(getCurrEnvironName())) {
            // An empty name means id 1 or an unknown id, and the url is left untouched.
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        //以下处理逻辑为在host中加上当前环境名作为前缀(二级域名加在最前面,否则加在倒数第二级域名前)
        String urlHost = null;
        String[] url_urlSplit = null;
        try {
            // getHost returns null for a url without a scheme or host, and split then throws. The
            // catch leaves url_urlSplit null, so that url comes back unchanged.
            urlHost = Uri.parse(url).getHost();
            url_urlSplit = urlHost.split("\\.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (url_urlSplit != null) {
            String environUrlHost;
            if (url_urlSplit.length == 2) {//如果是二级域名
                environUrlHost = getCurrEnvironName() + "." + urlHost;
            } else if (url_urlSplit.length >= 3) {
                // With three or more labels, the environment goes in front of the second-to-last
                // label. For example, with "uat" the four labels w.x.y.z give index 2, y, so the
                // host becomes w.x.uat.y.z.
                String url_domainLevel2 = url_urlSplit[url_urlSplit.length - 2];
                environUrlHost = urlHost.replace(url_domainLevel2, getCurrEnvironName() + "." + url_domainLevel2);
            } else {
                return url;
            }
            // Only the first match of the host within the full url is replaced, so the scheme and
            // path stay as they were.
            return url.replaceFirst(urlHost, environUrlHost);
        } else {
            //如果非法的url直接返回
            return url;
        }
    }



    /**
     * Picks one of three explicit urls by environmentId, and unknown ids fall back to production.
     * Unlike the one-argument form, no host is rewritten.
     */
    public static String chooseEnvironmentUrl(String productionUrl, String testUrl, String uatUrl) {

        if (1 == ConstantsForLogin.environmentId) {
            return productionUrl;
        } else if (2 == ConstantsForLogin.environmentId) {
            return testUrl;
        } else if (3 == ConstantsForLogin.environmentId) {
            return uatUrl;
        }
        return productionUrl;
    }

    public static String getCurrEnvironName() {

        // The empty result for id 1 and for any unknown id is what chooseEnvironmentUrl takes as
        // production.
        if (1 == ConstantsForLogin.environmentId) {
            return "";
        } else if (2 == ConstantsForLogin.environmentId) {
            return "test";
        } else if (3 == ConstantsForLogin.environmentId) {
            return "uat";
        }
        return "";
    }

    public static LoginUrlConstants getInstanse() {
        if (singleton == null) {
            synchronized (LoginUrlConstants.class) {
                if (singleton == null) {

                    singleton = new LoginUrlConstants();
                }
            }
        }

        return singleton;
    }


    /**
     * 第三方登陆url
     */
    public String accessByToken(int type) {
        // Passport base; the type number becomes a path segment as given.
        return getPassportNetAddressHost() + "thirdparty-mobile/v1/auth/" + type + "/accessByToken";
    }

    /**
     * 用于登录Token的获取
     * 可以用于登录的Nonce的生成,有time参数作为分义处理.
     *
     * @return
     */
    public String getLoginNone() {
        // Each call appends the current millisecond time, so calls made in different milliseconds
        // get different urls.
        return getPassportNetAddressHost() + "mobile/nonce/" + System.currentTimeMillis();
    }


    /**
     * 验证此手机号是否绑定过
     */
    public String loginValidateMobile() {
        // Net base, like most endpoints here. Only the nonce, token, accessBy, unbind and QR
        // generation urls use the passport base.
        return getServerNetSAddressHost() + "mobile/login/mobile/validate/v1";
    }

    /**
     * 通过code获取授权信息
     */
    public String getAccessTokenByCode(int type) {
        return getPassportNetAddressHost() + "thirdparty-mobile/v1/auth/" + type + "/accessByCode";
    }


    /**
     * 用于绑定Token的获取
     * 可以用于第三方绑定校验前用
     *
     * @return
     */
    public String getBindThirdToken(int type) {
        return getPassportNetAddressHost() + "mobile/v1/thirdparty/" + type + "/token";
    }

    /**
     * 解除绑定第三方
     */
    public String getUnBindThird(int code) {
        return getPassportNetAddressHost() + "mobile/v1/thirdparty/" + code + "/unbind";
    }

    /**
     * 一键登录
     */
    public String oneKeyLogin() {
        return getServerNetSAddressHost() + "mobile/login/lightning/v1";
    }


    /**
     * 一键登录获取nonce
     * 有time参数作为分义处理.
     *
     * @return
     */
    public String oneKeyGetPhoneNumNonce() {
        // Same time-suffix scheme as getLoginNone, on the passport base.
        return getPassportNetAddressHost() + "authentication-server/nonce/" + System.currentTimeMillis();
    }

    /**
     * 一键登录手机号的前两位和后两位+key
     */
    public String oneKeyGetPhoneNumAndKey() {
        return getServerNetSAddressHost() + "authentication-server/mobile/get/p1/v1";
    }


    /**
     * 发送短信验证码(生成校验验证码)
     */
    public String sendSms() {
        return getServerNetSAddressHost() + "mobile/sms/v3/send";
    }

    /**
     * 验证短信验证码
     */
    public String verifySms() {
        return getServerNetSAddressHost() + "mobile/sms/v2/verify";
    }

    /**
     * 短信快捷登陆
     */
    public String quickLogin() {
        return getServerNetSAddressHost() + "mobile/login/quick/v2";
    }


    /**
     * 手机号认证登陆
     */
    public String authenticationLogin() {
        return getServerNetSAddressHost() + "mobile/authentication/mobile";
    }

    /**
     * 第三方登陆url
     */
    public String thirdPartyLogin() {
        return getServerNetSAddressHost() + "mobile/login/thirdparty/v1";
    }

    /**
     * 用户设置密码
     */
    public String setPwd() {
        return getServerNetSAddressHost() + "mobile/password/set";
    }

    /*
     * 用户修改手机号，校验手机号
    */
    public String changeBindCheckPhone() {
        return getServerNetSAddressHost() + "mobile/mobile/bind/check";
    }

    /**
     * 更改手机号
     */
    public String changeBind() {
        return getServerNetSAddressHost() + "mobile/mobile/bind/change";
    }

    /**
     * 修改/重置密码
     */
    public String updatePwd() {
        return getServerNetSAddressHost() + "mobile/password/modify";
    }

    /**
     * 绑定手机号
     */
    public String bindPhone() {
        return getServerNetSAddressHost() + "mobile/login/mobile/bind/v2";
    }

    /**
     * 账号密码登陆
     */
    public String loginByPsw() {
        return getServerNetSAddressHost() + "mobile/login/pwd/v3";
    }

    /**
     * 绑定第三方号
     */
    public String bindThird() {
        return getServerNetSAddressHost() + "mobile/v1/thirdparty/bind";
    }

    /**
     * 判断是否登陆
     */
    public String checkIsLogin() {
        return getServerNetSAddressHost() + "mobile/login/check";
    }


    public String getBindStatus() {
        return getServerNetSAddressHost() + "mobile/v1/thirdparty/getBindStatus";
    }

    /**
     * 生成二维码的url
     */
    public String generateQRCode() {
        // Passport base with a millisecond time suffix, while checkQRcode uses the net base.
        return getPassportNetAddressHost() + "mobile/v1/qrcode/gen/" + System.currentTimeMillis();
    }


    /**
     * 检查二维码状态的url
     */
    public String checkQRcode() {
        return getServerNetSAddressHost() + "mobile/v1/qrcode/check";
    }

    //刷新token的url
    public String refreshToken() {
        // Net base, but outside the mobile path prefix that most other endpoints share.
        return getServerNetSAddressHost() + "user-http-app/v1/token/refresh";
    }
    public String getAuthCode() {
        // The four app-auth urls share the mobile/app/auth prefix on the net base and differ only
        // in their last segment.
        return getServerNetSAddressHost() + "mobile/app/auth/code";
    }

    public String getAuthState() {
        return getServerNetSAddressHost() + "mobile/app/auth/state";
    }

    public String getAuthInfo() {
        return getServerNetSAddressHost() + "mobile/app/auth/info";
    }

    public String getAuthLogin() {
        return getServerNetSAddressHost() + "mobile/app/auth/login";
    }
}
