package com.ximalaya.ting.android.xmtrace.model;

import java.util.List;
import java.util.Map;

/**
 * 一条待保存和上传的埋点数据，以 json 存入数据库
 */
public class UploadEvent {
    public String serviceId;
    public long clientTime;
    public int dataId;
    public int metaId;
    public Map props;
    /**
     * true 为手动埋点（XMTraceApi.Trace），false 为全埋点或 RN 数据
     */
    public boolean manual;
    public long sessionId;
    public List<ConfigModel.GRes> gres;
    public long seq;
    public int cid;
    public String bundle;
    public String bundleVersion;
    /**
     * 是否立即上传，不写入数据
     */
    public transient boolean uploadAtOnce;

    public UploadEvent(String serviceId, long clientTime, int dataId, int metaId, Map props, boolean manual,
                       long sessionId, List<ConfigModel.GRes> gres, long seq, int cid) {
        this.serviceId = serviceId;
        this.clientTime = clientTime;
        this.dataId = dataId;
        this.metaId = metaId;
        this.props = props;
        this.manual = manual;
        this.sessionId = sessionId;
        this.gres = gres;
        this.seq = seq;
        this.cid = cid;
    }

    public int getDataId() {
        return dataId;
    }

    public boolean isUploadAtOnce() {
        return uploadAtOnce;
    }

    public void setUploadAtOnce(boolean uploadAtOnce) {
        this.uploadAtOnce = uploadAtOnce;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }
}
