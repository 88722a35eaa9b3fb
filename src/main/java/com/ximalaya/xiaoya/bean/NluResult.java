package com.ximalaya.xiaoya.bean;

/**
 * 云端语义理解结果
 */
public class NluResult {
    public String domain;
    public String intent;
    public String ttsText;
    public String directiveType;
}
