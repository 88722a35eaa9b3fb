package com.miroria.app.phone.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.contacts.NlpStandInServer;

import com.amap.api.services.geocoder.GeocodeStandInServer;
import com.jalrino.lib.superv.bean.CCOSParams;
import com.jalrino.lib.superv.util.ConfigUtil;
import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.updater.apk.UpdateStandInServer;
import com.tencent.bugly.CrashReportStandInServer;
import com.ximalaya.login.LocalPassport;
import com.ximalaya.login.PassportStandInServer;
import com.ximalaya.ting.android.xmtrace.TraceStandInServer;

import net.ellazo.StatisticsStandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import evtaria.api.TokenStandInServer;

/**
 * The phone the program runs on, as installing and starting it makes it: the manifest's
 * install-time permissions granted, and every server the program reaches from its start as a
 * stand-in on this machine with its setting pointed at it (platform API and voice commands,
 * passport and account API, trace, statistics, the voice SDK's product settings, NLP, geocoding,
 * update check, crash reports).
 */
public final class LocalHosts {

    /** The identify name the app's update check asks for (AppUpdate). */
    public static final String APP_IDENTIFY_NAME = "app_miroria_android_home";

    /** The key XMTraceApi passes to EncryptUtil.encrypt for uploads. */
    private static final String TRACE_UPLOAD_KEY = "ENCRYPT_KEY_PLACEHOLDER";
    private static final String TRACE_CONFIG_KEY = "local-trace-config-key";

    /** Android's permissions of normal protection: installing grants these; the others are asked for at run time. */
    private static final Set<String> NORMAL_PROTECTION = new HashSet<>(Arrays.asList(
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.WAKE_LOCK));

    public final PlatformStandInServer platform;
    public final PassportStandInServer passport;
    public final TraceStandInServer trace;
    public final StatisticsStandInServer statistics;
    public final TokenStandInServer voiceProduct;
    public final NlpStandInServer nlp;
    public final GeocodeStandInServer geocode;
    public final UpdateStandInServer update;
    public final CrashReportStandInServer crashReports;

    private LocalHosts(Application app) throws Exception {
        platform = LocalPlatform.start();
        System.setProperty("jaltalor.nlu.url", platform.baseUrl() + "skill-api");
        passport = LocalPassport.start();
        System.setProperty("miroria.account.url", passport.url());
        platform.setPassport(passport.url());
        trace = new TraceStandInServer(TRACE_UPLOAD_KEY, TRACE_CONFIG_KEY);
        System.setProperty("xmtrace.url", trace.url());
        System.setProperty("xmtrace.config.key", TRACE_CONFIG_KEY);
        System.setProperty("xmtrace.time.url", trace.url() + "config/ts/v1/currTime");
        statistics = new StatisticsStandInServer();
        System.setProperty("statistics.base.url", statistics.url());
        // the voice settings the app ships (assets/config/ccos_params.json) are what the servers know
        CCOSParams voice = ConfigUtil.INSTANCE.getCCOSParams(app);
        voiceProduct = new TokenStandInServer();
        voiceProduct.addApp(voice.getLogin().getAppKey(), voice.getLogin().getAppSecret(),
                "miroria-voice-product", "miroria-voice-product-secret", "miroria");
        System.setProperty("evtaria.api.url", voiceProduct.url());
        nlp = new NlpStandInServer(voice.getGlobal().getAppKey(), voice.getGlobal().getAppSecret());
        System.setProperty("superv.nlp.url", nlp.url());
        geocode = new GeocodeStandInServer();
        geocode.addPlace("天安门", 39.9087, 116.3975, "110101");
        geocode.addPlace("北京南站", 39.8652, 116.3786, "110106");
        System.setProperty("amap.geocode.url", geocode.url());
        update = new UpdateStandInServer();
        System.setProperty("jaltalor.updater.url", update.checkUrl());
        crashReports = new CrashReportStandInServer();
        System.setProperty("bugly.server.url", crashReports.url());
    }

    /** Grants the install-time permissions and starts every stand-in, each setting pointed at it. */
    public static LocalHosts start(Application app) throws Exception {
        grantInstallTimePermissions(app);
        return new LocalHosts(app);
    }

    /** The permissions the manifest asks for whose protection is normal, granted as installing does. */
    public static List<String> grantInstallTimePermissions(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        List<String> granted = new ArrayList<>();
        for (String permission : info.requestedPermissions) {
            if (NORMAL_PROTECTION.contains(permission)) {
                granted.add(permission);
            }
        }
        shadowOf(app).grantPermissions(granted.toArray(new String[0]));
        return granted;
    }
}
