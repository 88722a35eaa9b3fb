package com.ximalaya.ting.android.xmtrace.model;

import org.json.JSONObject;

/**
 * 服务端下发的抽样规则 {"base": 100, "rate": 30}：设备落在 base 个桶中的前 rate 个时在抽样范围内。
 * 桶号为设备标识 hash 对 base 取模；缺少规则时视为在范围内。
 */
public class SampleTraceData {
    public int base;
    public int rate;
    public boolean inSamplingRange = true;

    public SampleTraceData(JSONObject sampling, int deviceHash) {
        if (sampling == null) {
            return;
        }
        base = sampling.optInt("base", 100);
        rate = sampling.optInt("rate", base);
        if (base > 0) {
            inSamplingRange = Math.abs(deviceHash % base) < rate;
        }
    }
}
