package com.ximalaya.ting.android.xmtrace.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.ximalaya.ting.android.timeutil.TimeService;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全埋点收集到的一次用户事件：点击（0）、页面显示/隐藏（1）、滚动区域曝光（2）、弹窗内点击（3）、
 * 弹窗曝光（4）。事件线程用配置（ConfigDataModel）匹配出它的埋点，并按配置的属性表达式取值。
 * <p>
 * 属性表达式为以点分隔的路径，根为 data（元素数据）、module（模块数据）、page（页面数据）、
 * bundle（页面参数）、dialog（弹窗数据）或 special（view 的特殊属性），其后按 Map 键、字段或 getter 取值；
 * type 为 const 的属性直接取表达式文本。
 */
public class Event {

    /**
     * 页面对象标识到页面显示的时间点
     */
    public static Map<String, Long> pageShowInfoMap = new ConcurrentHashMap<>();
    /**
     * 页面类名到页面显示时的来源模块
     */
    public static Map<String, String> sSrcModuleMap = new ConcurrentHashMap<>();
    /**
     * 页面（类名加标题）到进入它之前的页面
     */
    public static Map<String, String> sPrePageMap = new ConcurrentHashMap<>();
    public static String externalCurrPage;
    public static String externalPrePageStr;
    public static String sCurrPage;
    public static String sSrcModule;

    public ConfigModel.TrackEvent trackEvent;
    public ConfigModel.ExposureEvent exposureEvent;
    public ConfigModel.DialogExposure dialogExposure;
    public Map<String, String> logTag;
    public List<ConfigModel.GRes> greses;

    public int eventType;
    public long clientTime;
    public long seq;
    public int cid;
    public String page;
    public String viewId;
    public String pageTitle;
    public String appendPageId;
    public String pageObjStringValue;
    public String scrollPage;
    public String scrollViewId;
    public String currPage;
    public Object viewBindData;
    public Object pageDataObj;
    public Object pageAppendData;
    public Object dialogData;
    public SpecialProperty specialProperty;
    public AutoTraceHelper.IDataProvider dataProvider;
    public Map<String, String> properties = new HashMap<>();

    /**
     * 时间为 0 时取创建时刻
     */
    public Event(int eventType, long clientTime, long seq) {
        this.eventType = eventType;
        this.clientTime = clientTime != 0 ? clientTime : TimeService.currentTimeMillis();
        this.seq = seq;
    }

    /**
     * @param showOrHide 0 页面显示，1 页面隐藏
     */
    public static Event createPageEvent(String pageObjStringValue, Bundle bundle, String pageName, String pageTitle,
                                        String appendPageId, SpecialProperty specialProperty, int type, long seq, int showOrHide) {
        Event event = new Event(type, 0L, seq);
        event.pageObjStringValue = pageObjStringValue;
        event.pageDataObj = bundle;
        event.page = pageName;
        event.pageTitle = pageTitle;
        event.appendPageId = appendPageId;
        event.specialProperty = specialProperty;
        event.exposureEvent = new ConfigModel.ExposureEvent();
        event.exposureEvent.eventType = showOrHide == 0 ? ConfigModel.ExposureEvent.PAGE_SHOW : ConfigModel.ExposureEvent.PAGE_QUIT;
        return event;
    }

    public static Event createViewEvent(long clientTime, String page, String viewId, String pageTitle, String appendPageId,
                                        Object viewBindData, SpecialProperty specialProperty, int type, long seq) {
        Event event = new Event(type, clientTime, seq);
        event.page = page;
        event.viewId = viewId;
        event.pageTitle = pageTitle;
        event.appendPageId = appendPageId;
        event.viewBindData = viewBindData;
        event.specialProperty = specialProperty;
        event.currPage = getCurrPageStr();
        return event;
    }

    public static Event createScrollEvent(String scrollPage, String viewId, String pageTitle, String appendPageId, String scrollViewId,
                                          Object viewBindData, SpecialProperty specialProperty, int type, long seq) {
        Event event = createViewEvent(0L, scrollPage, viewId, pageTitle, appendPageId, viewBindData, specialProperty, type, seq);
        event.scrollPage = scrollPage;
        event.scrollViewId = scrollViewId;
        return event;
    }

    public static Event createDialogTraceEvent(String page, String viewId, Object viewBindData, SpecialProperty specialProperty,
                                               int type, long seq) {
        return createViewEvent(0L, page, viewId, null, null, viewBindData, specialProperty, type, seq);
    }

    public static Event createDialogExposureEvent(Object dialogData, String viewId, int type, long seq) {
        Event event = new Event(type, 0L, seq);
        event.viewId = viewId;
        event.dialogData = dialogData;
        event.currPage = getCurrPageStr();
        return event;
    }

    // ---------- 配置匹配 ----------

    /**
     * 点击事件：按 viewId 找到点击配置并取属性
     */
    public void findViewTraceConfigAndPackData(ConfigDataModel config) {
        trackEvent = config.findTrack(viewId);
        if (trackEvent != null) {
            packTrack(trackEvent.attrs, trackEvent.greses);
        }
    }

    /**
     * 页面事件：显示时取页面曝光配置，隐藏时取离开配置，并记录页面停留时长、来源页面和来源模块
     */
    public void findPageEventConfigAndParseValue(ConfigDataModel config) {
        boolean show = exposureEvent.isShowPage();
        ConfigModel pageConfig = config.findPage(page, pageTitle);
        String pageKey = pageTitle != null ? page + pageTitle : page;
        String pageName = pageConfig != null && pageConfig.pageName != null ? pageConfig.pageName : page;
        if (show) {
            // 数据提供器还没有数据时，事件等待数据就绪后再上传
            exposureEvent.setNeedWaiting(dataProvider != null && pageAppendData == null);
            if (pageObjStringValue != null) {
                pageShowInfoMap.put(pageObjStringValue, clientTime);
            }
            if (pageKey != null && sCurrPage != null && !sCurrPage.equals(pageName)) {
                sPrePageMap.put(pageKey, sCurrPage);
            }
            if (page != null && sSrcModule != null) {
                sSrcModuleMap.put(page, sSrcModule);
            }
            sCurrPage = pageName;
            externalCurrPage = null;
        } else {
            exposureEvent.setNeedWaiting(false);
            Long showTime = pageObjStringValue != null ? pageShowInfoMap.remove(pageObjStringValue) : null;
            if (showTime != null) {
                properties.put("durationTime", "" + (long) Math.ceil((clientTime - showTime) / 1000.0));
            }
        }
        currPage = pageName;
        ConfigModel.ExposureEvent source = pageConfig == null ? null : (show ? pageConfig.exposureEvent : pageConfig.departureEvent);
        if (source == null) {
            return;
        }
        exposureEvent.name = source.name;
        exposureEvent.desc = source.desc;
        exposureEvent.dataId = source.dataId;
        exposureEvent.metaId = source.metaId;
        exposureEvent.attrs = source.attrs;
        exposureEvent.greses = source.greses;
        String prePage = pageKey != null ? sPrePageMap.get(pageKey) : null;
        if (prePage != null) {
            properties.put("prevPage", prePage);
        }
        String srcModule = page != null ? sSrcModuleMap.get(page) : null;
        if (srcModule != null) {
            properties.put("srcModule", srcModule);
        }
        packTrack(source.attrs, source.greses);
    }

    /**
     * 滚动区域曝光：在页面滚动配置中按滚动控件和元素 viewId 找配置
     */
    public void findAndParseScrollEvent(ConfigDataModel config) {
        ConfigDataModel.PageScrollModel model = scrollPage != null ? ConfigDataModel.pageScrollModels.get(scrollPage) : null;
        if (model == null || !model.existScrollview(scrollViewId)) {
            return;
        }
        for (ConfigModel.Scroll scroll : model.scrIncludeTrace.get(scrollViewId)) {
            if (scroll != null && scroll.viewId != null && scroll.viewId.equals(viewId)) {
                trackEvent = scroll;
                if (specialProperty != null && specialProperty.exploreType != null) {
                    properties.put("exploreType", specialProperty.exploreType);
                }
                packTrack(scroll.attrs, scroll.greses);
                return;
            }
        }
    }

    /**
     * 弹窗内点击：在弹窗配置（按弹窗布局名或类名）的点击中找 viewId
     */
    public void findAndParseDialogTraceEvent(ConfigDataModel config) {
        ConfigModel.DialogView dialogView = config.findDialog(page);
        if (dialogView == null || dialogView.trackEvens == null) {
            return;
        }
        for (ConfigModel.TrackEvent track : dialogView.trackEvens) {
            if (track != null && track.viewId != null && track.viewId.equals(viewId)) {
                trackEvent = track;
                packTrack(track.attrs, track.greses);
                return;
            }
        }
    }

    /**
     * 弹窗曝光：viewId 为弹窗的布局名或类名
     */
    public void findAndParseDialogViewEvent(ConfigDataModel config) {
        ConfigModel.DialogView dialogView = config.findDialog(viewId);
        if (dialogView == null || dialogView.dialogExposure == null) {
            return;
        }
        dialogExposure = dialogView.dialogExposure;
        packTrack(dialogExposure.exposureAttrs, null);
    }

    private void packTrack(List<ConfigModel.Attr> attrs, List<ConfigModel.GRes> gresConfig) {
        if (currPage != null) {
            properties.put("currPage", currPage);
        }
        putSpecialProperty();
        properties.putAll(evaluate(attrs));
        if (gresConfig != null) {
            greses = new ArrayList<>();
            for (ConfigModel.GRes config : gresConfig) {
                if (config == null) {
                    continue;
                }
                ConfigModel.GRes res = new ConfigModel.GRes();
                res.name = config.name;
                res.props = evaluate(config.attrs);
                greses.add(res);
            }
        }
    }

    private void putSpecialProperty() {
        SpecialProperty sp = specialProperty;
        if (sp == null) {
            return;
        }
        putIfNotEmpty("text", sp.text);
        putIfNotEmpty("contentDescription", sp.contentDescription);
        putIfNotEmpty("switchButton", sp.switchButton);
        putIfNotEmpty("position", sp.position);
        putIfNotEmpty("index", sp.index);
        putIfNotEmpty("vpIndex", sp.vpIndex);
        putIfNotEmpty("exploreType", sp.exploreType);
        putIfNotEmpty("dragStartValue", sp.dragStartValue);
        putIfNotEmpty("dragStopValue", sp.dragStopValue);
    }

    private void putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            properties.put(key, value);
        }
    }

    private Map<String, String> evaluate(List<ConfigModel.Attr> attrs) {
        Map<String, String> result = new HashMap<>();
        if (attrs == null) {
            return result;
        }
        for (ConfigModel.Attr attr : attrs) {
            if (attr == null || attr.name == null || attr.express == null) {
                continue;
            }
            Object value = "const".equals(attr.type) ? attr.express : resolve(attr.express);
            if (value != null) {
                result.put(attr.name, String.valueOf(value));
            }
        }
        return result;
    }

    private Object resolve(String express) {
        String[] names = express.split("\\.");
        Object value;
        switch (names[0]) {
            case "data":
                value = viewBindData instanceof WrapModuleData ? ((WrapModuleData) viewBindData).data : viewBindData;
                if (value instanceof AutoTraceHelper.DataWrap) {
                    value = ((AutoTraceHelper.DataWrap) value).getData();
                }
                break;
            case "module":
                value = viewBindData instanceof WrapModuleData ? ((WrapModuleData) viewBindData).module : null;
                break;
            case "page":
                value = pageAppendData;
                break;
            case "bundle":
                value = pageDataObj;
                break;
            case "dialog":
                value = dialogData;
                break;
            case "special":
                value = specialProperty;
                break;
            default:
                return null;
        }
        for (int i = 1; i < names.length && value != null; i++) {
            value = property(value, names[i]);
        }
        return value;
    }

    private static Object property(Object target, String name) {
        if (target instanceof Map) {
            return ((Map<?, ?>) target).get(name);
        }
        if (target instanceof Bundle) {
            return ((Bundle) target).get(name);
        }
        if (target instanceof JSONObject) {
            return ((JSONObject) target).opt(name);
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (Exception ignored) {
            }
        }
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String prefix : new String[]{"get", "is"}) {
            try {
                Method method = target.getClass().getMethod(prefix + suffix);
                return method.invoke(target);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    // ---------- 页面信息 ----------

    /**
     * 外部（手动埋点、RN、H5）设置的当前页面优先，其次为全埋点最近显示的页面
     */
    public static String getCurrPageStr() {
        return !TextUtils.isEmpty(externalCurrPage) ? externalCurrPage : sCurrPage;
    }

    public static String getPrePageStr(String page, String title) {
        String prePage = sPrePageMap.get(title != null ? page + title : page);
        return prePage != null ? prePage : externalPrePageStr;
    }

    public static String getSrcModuleStr() {
        return sSrcModule;
    }

    public static void setSrcModuleStr(String srcModule) {
        sSrcModule = srcModule;
    }

    // ---------- 访问 ----------

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public long getSeq() {
        return seq;
    }

    public long getClientTime() {
        return clientTime;
    }

    public int getEventType() {
        return eventType;
    }

    public String getViewId() {
        return viewId;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public AutoTraceHelper.IDataProvider getDataProvider() {
        return dataProvider;
    }

    public void setDataProvider(AutoTraceHelper.IDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public Object getPageAppendData() {
        return pageAppendData;
    }

    public void setPageAppendData(Object pageAppendData) {
        this.pageAppendData = pageAppendData;
    }

    public Object getPageDataObj() {
        return pageDataObj;
    }

    public void setPageDataObj(Object pageDataObj) {
        this.pageDataObj = pageDataObj;
    }

    public String getPageObjStringValue() {
        return pageObjStringValue;
    }

    public String getCurrPage() {
        return currPage;
    }

    public void setCurrPage(String currPage) {
        this.currPage = currPage;
    }

    public void setDialogData(Object dialogData) {
        this.dialogData = dialogData;
    }
}
