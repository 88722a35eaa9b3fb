/*
 * Holds the shared runtime settings reached through SuperV.INSTANCE.getParams(): token, flags,
 * location, pending arrays, TTS filters and a Bundle. It also holds a timer handler and the
 * handler map, both created on first access. registerHandlers fills the handler map, and
 * getPlantForms and getPlatformList read it back.
 */
package datapoint.handler;

import com.jalrino.lib.superv.SuperV;
import com.jalrino.lib.superv.bean.CCOSParams;
import com.jalrino.lib.superv.util.DataStorageFactory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SuperVParams {
    public String accessToken = "";
    public CCOSParams ccosParams;
    public boolean initialized;
    public boolean debugMode;
    /**
     * Kotlin's lazy runs the factory once, on the first getValue, and reuses that result
     * afterwards.
     */
    public final Lazy timerHandlerLazy = LazyKt.lazy(PlantFormTimerHandlerFactory.INSTANCE);
    public final Lazy handlerMapLazy = LazyKt.lazy(ListenerMapFactory.INSTANCE);
    public boolean enabled;
    public String longitude;
    public String latitude;
    public String pendingTokens[];
    public String pendingKeys[];
    public String pendingUrls[];
    public String pendingValues[];
    /**
     * 最先送来识别文本的平台，只有它的识别结果交给 ASR 监听
     */
    public String asrPlatformCode = "";
    public boolean playTts = true;
    /**
     * 打开后 ttsDomains/ttsIntents 之外的结果按内容决定是否播放 TTS
     */
    public boolean domainFilterEnabled;
    public String ttsDomains[] = new String[0];
    public String ttsIntents[] = new String[0];
    public String disableDomainTTS[] = new String[0];
    public String disableIntentTTS[] = new String[0];
    public final Bundle bundle = new Bundle();

    public final Bundle getBundle() {
        return bundle;
    }

    public final LinkedHashMap<String, AbsPlantFormHandler> getPlantForms() {
        return getHandlerMap();
    }

    /**
     * 参与本轮理解的平台编码
     */
    public final List<String> getPlatformList() {
        // A copy of the keys in insertion order, so later registrations do not change a list
        // already returned.
        return new ArrayList<>(getHandlerMap().keySet());
    }

    public final PlantFormTimerHandler getTimerHandler(){
        return (PlantFormTimerHandler)timerHandlerLazy.getValue();
    };
    public final LinkedHashMap<String, AbsPlantFormHandler> getHandlerMap() {
        // Unchecked cast of the lazily created value; getPlantForms returns this same map.
        return (LinkedHashMap)handlerMapLazy.getValue();
    };
    public final void resetParams() {
        // Works on the instance held by SuperV.INSTANCE, not necessarily this object, and leaves
        // the handler map, location and TTS settings untouched.
        SuperV.INSTANCE.getParams().initialized = false;
        SuperV.INSTANCE.getParams().accessToken = "";
        SuperV.INSTANCE.getParams().debugMode = true;
        PlantFormTimerHandler manager = SuperV.INSTANCE.getParams().getTimerHandler();
        // Cancels pending timer messages 10, 20 and 40; messages with other codes stay scheduled.
        manager.cancelWhat(10);
        manager.cancelWhat(20);
        manager.cancelWhat(40);
    }

    public SuperVParams() {
        DataStorageFactory.INSTANCE.getInstance();
        // debugMode starts true here, and resetParams sets it back to true.
        this.debugMode = true;
        this.enabled = true;
        this.longitude = "";
        this.latitude = "";
        this.pendingTokens = new String[0];
        this.pendingKeys = new String[0];
        this.pendingUrls = new String[0];
        this.pendingValues = new String[0];
    }
}
