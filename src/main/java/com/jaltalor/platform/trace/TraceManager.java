/*
 * Wraps the XMTraceApi tracing library. init configures its shared instance with this device's id,
 * a fixed app token, the channel, the user id and the app version. click and clickButton each
 * build a fresh Trace with a TraceMataId id and an optional "item" value, then submit it with
 * createTrace. pageView and pageExit do the same with a PageMataId.
 */
package com.jaltalor.platform.trace;

import android.content.Context;

import com.jaltalor.platform.utils.DeviceIdUtil;
import com.ximalaya.ting.android.xmtrace.TraceConfig;
import com.ximalaya.ting.android.xmtrace.XMTraceApi;

public class TraceManager {
    /**
     * Passed as the app token in init.
     */
    public static final String XMLY_APP_ID = "1006";

    public static void init(Context context, String appVersion, String channelName, long uid) {
        TraceConfig config = new TraceConfig.TraceConfigBuilder(context, new XMTraceRequestParamProvider())
                .setDeviceToken(DeviceIdUtil.uuid(context))
                .setAppToken(XMLY_APP_ID)
                .setOpenLog(false)
                .setChannel(channelName)
                .setUploadType(0)
                .setUserId(uid)
                .setServerType(2)
                .build();
        // The version is set on the built config rather than through the builder.
        config.setAppVersion(appVersion);
        XMTraceApi.getInstance().init(context, config);
    }

    public static void click(TraceMataId id, String item) {
        XMTraceApi.Trace trace = new XMTraceApi.Trace();
        trace.click(id.getId());
        // A null item leaves the "item" key out of the trace entirely.
        if (item != null) {
            trace.put("item", item);
        }
        trace.createTrace();
    }

    public static void clickButton(TraceMataId id, String item) {
        XMTraceApi.Trace trace = new XMTraceApi.Trace();
        trace.clickButton(id.getId());
        if (item != null) {
            trace.put("item", item);
        }
        trace.createTrace();
    }

    public static void pageExit(PageMataId id) {
        XMTraceApi.Trace trace = new XMTraceApi.Trace();
        // Exit uses exitId while pageView uses startId, with the same curPage for both.
        trace.pageExit(id.getExitId(), id.getCurPage());
        trace.createTrace();
    }

    public static void pageView(PageMataId id) {
        XMTraceApi.Trace trace = new XMTraceApi.Trace();
        trace.pageView(id.getStartId(), id.getCurPage());
        trace.createTrace();
    }
}
