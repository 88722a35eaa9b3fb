/*
 * Configures the passport login service at startup: init prepares EncryptUtil, then hands
 * PassportServiceImpl a config provider. The provider's callbacks supply the context, device
 * token, user agent, shared OkHttpClient and a device-description cookie. They read device and
 * network state each time they run, so the values track the current network and display.
 * isTestEnvironment is passed along as the environment flag when init runs.
 */
package com.miroria.app.phone.home.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import common.util.NetworkCodec;

import com.ximalaya.login.IPassportServiceConfigProvider;
import com.ximalaya.login.PassportServiceImpl;
import com.ximalaya.ting.android.encryptservice.DeviceTokenUtil;
import com.ximalaya.ting.android.encryptservice.EncryptUtil;
import com.ximalaya.ting.android.xmutil.NetworkType;
import com.miroria.app.phone.home.net.BuildFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;

public class PassportInit {
    /**
     * Its value is passed as an argument when init runs, so changing it afterwards does not reach
     * the already-initialised service.
     */
    public static boolean isTestEnvironment = true;

    public static void init(final Application app) {
        // getCookie later calls getDInfo on this same singleton, so it is initialised before the
        // provider is registered.
        EncryptUtil.getInstance(app).init(app);

        PassportServiceImpl.getInstance().init(new IPassportServiceConfigProvider() {
            @Override
            public long getUserId() {
                return 0L;
            }


            // Builds a semicolon-separated string in fixed order: profile segment, channel,
            // device_type, osversion, impl, XD and XIM, then c-oper, net-mode and manufacturer
            // when present, then device_model and res. The first segment looks like
            // 1&_device=android&<token>&<version>, and each later entry is name=value.
            @Override
            public String getCookie() {
                Application context = app;
                StringBuilder cookie = new StringBuilder();
                String xm_profile_id = "1";
                cookie.append(xm_profile_id);
                cookie.append(
                        "&_device="
                                + "android"
                                + "&"
                                + DeviceTokenUtil.getDeviceToken(context)
                                + "&"
                                + NetworkCodec.getVersionName());
                cookie.append(";");
                //渠道ID
                cookie.append("channel=" + "default");
                cookie.append(";");
                // 设备平台
                cookie.append("device_type=" + "mobile");
                cookie.append(";");

                cookie.append("osversion=" + Build.VERSION.SDK_INT);
                cookie.append(";");

                cookie.append("impl=" + app.getPackageName());

                cookie.append(";");

                cookie.append("XD=" + EncryptUtil.getInstance(context).getDInfo(context));

                cookie.append(";");
                cookie.append("XIM=");
                try {
                    String imei = DeviceIdUtil.getIMEI(context);
                    if (!TextUtils.isEmpty(imei)) {
                        // Parses the IMEI as a decimal long and writes it in hex, e.g. "4096"
                        // becomes "1000"; a non-numeric or overlong value throws, is caught, and
                        // leaves the entry as an empty XIM=.
                        cookie.append(Long.toHexString(Long.valueOf(imei)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cookie.append(";");

                TelephonyManager localTelephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String operator = localTelephonyManager.getSimOperator();
                String oper = null;
                // Maps the three recognised SIM operator codes to carrier labels; any other value,
                // including null or empty, gets the unknown label, so oper is never empty and the
                // check below always passes.
                if ("46001".equals(operator)) {
                    oper = "中国联通";
                } else if ("46002".equals(operator)) {
                    oper = "中国移动";
                } else if ("46003".equals(operator)) {
                    oper = "中国电信";
                } else {
                    oper = "未知";
                }

                if (!TextUtils.isEmpty(oper)) {
                    try {
                        // The labels are non-ASCII, so they are URL-encoded as UTF-8 before
                        // entering the cookie; if encoding failed, the whole c-oper entry would be
                        // skipped.
                        oper = URLEncoder.encode(oper, "utf-8");

                        cookie.append("c-oper=");
                        cookie.append(oper);
                        cookie.append(";");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                String netWorkType =
                        NetworkType.getNetWorkType(context).getName();
                // net-mode and manufacturer are appended only when non-empty, so their keys can be
                // absent from the cookie.
                if (!TextUtils.isEmpty(netWorkType)) {
                    cookie.append("net-mode=");
                    cookie.append(netWorkType + ";");
                }

                String manufacturer = DeviceIdUtil.getManufacturer();
                if (!TextUtils.isEmpty(manufacturer)) {
                    cookie.append("manufacturer=" + manufacturer + ";");
                }

                String deviceModel = Build.MODEL;
                if (TextUtils.isEmpty(deviceModel)) {
                    deviceModel = "unknown";
                }

                // URL-encoding turns spaces into '+', so a model "A B" is sent as
                // device_model=A+B.
                try {
                    deviceModel = URLEncoder.encode(deviceModel, "utf-8");
                    cookie.append("device_model=");
                    cookie.append(deviceModel);
                    cookie.append(";");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    int width = displayMetrics.widthPixels;
                    int height = displayMetrics.heightPixels;

                    // A 1080 by 1920 display gives "1080,1920", which is encoded as "1080%2C1920".
                    String resolution = width + "" + "," + height;
                    String encodeResolution = URLEncoder.encode(resolution, "utf-8");
                    cookie.append("res=");
                    cookie.append(encodeResolution);
                    cookie.append(";");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return cookie.toString();
            }



            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public String getDeviceId() {
                return DeviceTokenUtil.getDeviceToken(app);
            }

            // Produces ting_<version>(<model>,Android<sdk>), e.g. ting_<version>(A+B,Android33)
            // for model "A B" on SDK 33; if encoding threw, the model is left out but the
            // parentheses and comma remain.
            @Override
            public String getUserAgent() {
                StringBuilder builder = new StringBuilder();
                builder.append("ting_");
                builder.append(NetworkCodec.getVersionName());
                builder.append("(");
                try {
                    builder.append(URLEncoder.encode(Build.MODEL, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                builder.append(",");
                builder.append("Android" + Build.VERSION.SDK_INT);
                builder.append(")");

                return builder.toString();
            }

            @Override
            public OkHttpClient getOkHttpClient() {
                // Reuses the app-wide client from BuildFactory instead of building one here.
                return BuildFactory.INSTANCE.getOKHttpClient();
            }
        }, isTestEnvironment);
    }
}
