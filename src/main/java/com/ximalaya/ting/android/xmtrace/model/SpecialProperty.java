package com.ximalaya.ting.android.xmtrace.model;

import java.util.Map;

/**
 * 被点击view的特殊属性：文本、开关状态、位置等，随事件上报
 */
public class SpecialProperty {
    public String text;
    public Map<String, String> subText;
    public String contentDescription;
    public String switchButton;
    public String position;
    public String index;
    public String vpIndex;
    public String exploreType;
    public String dragStartValue;
    public String dragStopValue;
}
