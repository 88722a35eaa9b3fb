/*
 * Models one page's tracking configuration as parsed by Gson: a page id and name, an exposure and
 * a departure event, and lists of track and scroll events. It also holds the dialog, attribute and
 * grouped-resource types used inside them. After parsing, findLogicPages derives the set of page
 * prefixes that the track view ids refer to. Transient fields carry results back to callers and
 * are skipped by Gson. Alternate names let one field accept several JSON keys, and Expose limits
 * the fields only when Gson is built to require it.
 */
package com.ximalaya.ting.android.xmtrace.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigModel extends BaseModel {
    public String pageId;
    public String pageName;


    @SerializedName("exposure")
    public ExposureEvent exposureEvent;
    @SerializedName("departure")
    public ExposureEvent departureEvent;
    @SerializedName("tracks")
    public List<TrackEvent> trackEvens;

    /**
     * Used as a concurrent set: the keys are page prefixes and every value is the placeholder "0".
     * It stays null until findLogicPages runs.
     */
    public ConcurrentHashMap<String, Object> logicPagesSet;


    @SerializedName("scrolls")
    public List<Scroll> scrolls;

    /**
     * The map is created even when there are no track events, so it is non-null after any call.
     * For a viewId containing '#', the prefix is the part before the first '#' plus '#', so
     * "Main#btn-3" gives "Main#". Otherwise it is the part before the first '-', so "Main-btn"
     * gives "Main" and "Main" gives "Main". Repeated prefixes collapse into one key, and entries
     * are only ever added.
     */
    public void findLogicPages() {
        if (logicPagesSet == null) {
            logicPagesSet = new ConcurrentHashMap<>();
        }

        if (trackEvens == null) {
            return;
        }
        for (TrackEvent trackEven : trackEvens) {
            String[] strs;
            String pageChoose;
            // Each event has its own try block. A null viewId, or one such as "#" or "-" whose
            // split yields an empty array, throws, and only that event is skipped.
            try {
                if (trackEven.viewId.contains("#")) {
                    strs = trackEven.viewId.split("#");
                    pageChoose = strs[0] + "#";
                } else {
                    strs = trackEven.viewId.split("-");
                    pageChoose = strs[0];
                }
                logicPagesSet.put(pageChoose, "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" pageId: ").append(pageId).append("\n").append("pageName: ").append(pageName).append("\n");
        return sb.toString();
    }

    public static class ExposureEvent extends BaseModel {
        public static final int PAGE_SHOW = 0;
        public static final int PAGE_QUIT = 1;
        @Expose
        public int eventType;

        /**
         * The alternate name lets Gson read either "dataId" or "id" into this field; output uses
         * "dataId".
         */
        @Expose
        @SerializedName(value = "dataId", alternate = {"id"})
        public int dataId;

        @Expose
        @SerializedName("metaId")
        public int metaId;

        @Expose
        public String name;

        @Expose
        public String desc;

        @Expose
        @SerializedName("attrs")
        public List<Attr> attrs;

        @SerializedName("gres")
        public List<GRes> greses;

        /**
         * 跟埋点无关，是出参数用来判定是否需要等待
         * true 需要等待
         * false 不需要等待
         */
        public transient boolean needWaiting = false;

        public boolean isNeedWaiting() {
            return needWaiting;
        }

        public void setNeedWaiting(boolean needWaiting) {
            this.needWaiting = needWaiting;
        }

        /**
         * Only eventType 0 counts as a page show; any other value, not just 1, returns false.
         */
        public boolean isShowPage() {
            return eventType == PAGE_SHOW;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(" name: ").append(name).append("\n").
                    append(" desc: ").append(desc).append("\n").
                    append(" eventType：").append(eventType).append("\n").
                    append("dataId").append(dataId).append("\n").
                    append("attrs: ").append(attrs);
            return sb.toString();
        }
    }

    public static class TrackEvent extends BaseModel {
        /**
         * Gson accepts either "dataId" or "trackId" in JSON for this field.
         */
        @Expose
        @SerializedName(value = "dataId", alternate = {"trackId"})
        public int dataId;
        @Expose
        public int type;
        @Expose
        public String viewId;
        @Expose
        @SerializedName("metaId")
        public int metaId;
        @Expose
        public String name;

        @Expose
        public String desc;

        @Expose
        @SerializedName("attrs")
        public List<Attr> attrs;

        @SerializedName("gres")
        public List<GRes> greses;

        /**
         * 跟埋点无关，是出参数用来判定是否是多个结点共同一个埋点信息
         * true 是多个结点共享  一个点击事件
         * false : 否
         */
        public transient boolean isMultiTrack;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(" viewId: ").append(viewId).append("\n").
                    append(" type: ").append(type).append("\n").
                    append("name: ").append(name).append("\n").
                    append("desc: ").append(desc).append("\n").
                    append("dataId").append(dataId).append("\n").
                    append("atrrs: ").append(attrs);
            return sb.toString();
        }
    }

    /**
     * A scroll is a track event plus an integer list read from "scrollPaths".
     */
    public static class Scroll extends TrackEvent {
        @SerializedName("scrollPaths")
        public List<Integer> scrollPaths;
    }

    /**
     * Reuses the page keys for a dialog: JSON pageId goes to path and pageName goes to name.
     */
    static public class DialogView extends BaseModel {
        @SerializedName("pageId")
        public String path;
        public String desc;
        @SerializedName("pageName")
        public String name;
        @SerializedName("exposure")
        public DialogExposure dialogExposure;
        @SerializedName("tracks")
        public List<TrackEvent> trackEvens;
    }

    static public class DialogExposure extends BaseModel {
        public String name;
        public int dataId = 0;
        @Expose
        @SerializedName("attrs")
        public List<Attr> exposureAttrs;
        public int metaId = 0;
    }

    static public class GRes extends BaseModel {
        public String name;
        public Map<String, String> props;
        @SerializedName("attrs")
        public List<Attr> attrs;

        /**
         * Static, so one list is shared by every GRes, and Gson leaves it out by default.
         */
        public static List<GRes> greses;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(" name: ").append(name).append("\n").
                    append("attrs: ").append(attrs);
            return sb.toString();
        }


    }

    static public class Attr extends BaseModel {
        public String name;
        public String type;
        @SerializedName("expression")
        public String express;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(" name: ").append(name).append("\n").
                    append("type: ").append(type).append("\n").
                    append("express: ").append(express);
            return sb.toString();
        }
    }

    /**
     * hasPrePage is transient like needWaiting, so it is set in code and never read from JSON.
     */
    static public class Exposure extends ExposureEvent {
        public transient boolean hasPrePage;

        public boolean isHasPrePage() {
            return hasPrePage;
        }

        public void setHasPrePage(boolean hasPrePage) {
            this.hasPrePage = hasPrePage;
        }

    }

    static public class Departure extends ExposureEvent {
    }

}
