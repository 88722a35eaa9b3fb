package com.ximalaya.ting.android.xmtrace;

import java.util.Map;

/**
 * 手动埋点接口，各方法返回自身以便链式调用，最后由 createTrace 提交
 */
public interface ITrace {
    ITrace addGRes(String name, Map<String, String> props);

    ITrace appStart();

    ITrace appStart(int appStartType);

    ITrace click(int metaId);

    ITrace click(int metaId, String currModule);

    ITrace click(int metaId, String currModule, Map<String, String> props);

    ITrace clickButton(int metaId);

    ITrace clickButton(int metaId, Map<String, String> props);

    ITrace immediatelyUpload();

    @Deprecated
    ITrace pageExit(int metaId, String currPageName);

    @Deprecated
    ITrace pageExit(int metaId, String currPageName, Map<String, String> props);

    ITrace pageExit2(int metaId);

    ITrace pageExit2(int metaId, Map<String, String> props);

    ITrace pageView(int metaId, String currPageName);

    ITrace pageView(int metaId, String currPageName, Map<String, String> props);

    ITrace put(String key, String value);

    ITrace put(Map<String, String> props);

    ITrace setMetaId(int metaId);

    ITrace setServiceId(String serviceId);

    ITrace setUserId(long userId);

    ITrace setUserId(String key, long userId);

    ITrace slipPage(int metaId);

    ITrace slipPage(int metaId, Map<String, String> props);

    ITrace srcModule(String currModule);
}
