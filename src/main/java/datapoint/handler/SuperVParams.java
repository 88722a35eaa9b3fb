package datapoint.handler;

import com.jalrino.lib.superv.SuperV;
import com.jalrino.lib.superv.bean.CCOSParams;
import com.jalrino.lib.superv.util.DataStorageFactory;

import java.util.LinkedHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SuperVParams {
    public String accessToken = "";
    public CCOSParams ccosParams;
    public boolean initialized;
    public boolean debugMode;
    /**
     * Both values are built on first access, not at construction.
     */
    public final Lazy deviceLazy = LazyKt.lazy(PlantFormHandlerFactory.INSTANCE);
    public final Lazy handlerMapLazy = LazyKt.lazy(ListenerMapFactory.INSTANCE);
    public boolean enabled;
    public String appId;
    public String appSecret;
    /**
     * All four start as empty arrays rather than null.
     */
    public String pendingTokens[];
    public String pendingKeys[];
    public String pendingUrls[];
    public String pendingValues[];

    public final PlantFormHandler2 getHandlerRegistry(){
        return (PlantFormHandler2)deviceLazy.getValue();
    };
    public final LinkedHashMap<String, AbsPlantFormHandler> getHandlerMap() {
        return (LinkedHashMap)handlerMapLazy.getValue();
    };
    /**
     * Acts on the params held by SuperV.INSTANCE, not necessarily this object; debug mode goes
     * back to true, matching the constructor default.
     */
    public final void resetParams() {
        SuperV.INSTANCE.getParams$SuperV_release().initialized = false;
        SuperV.INSTANCE.getParams$SuperV_release().accessToken = "";
        SuperV.INSTANCE.getParams$SuperV_release().debugMode = true;
        PlantFormHandler2 manager = SuperV.INSTANCE.getParams$SuperV_release().getHandlerRegistry();
        manager.cancelWhat(10);
        manager.cancelWhat(20);
    }

    public SuperVParams() {
        // Called only for its side effect; the result is discarded.
        DataStorageFactory.INSTANCE.getInstance();
        this.debugMode = true;
        this.enabled = true;
        this.appId = "";
        this.appSecret = "";
        this.pendingTokens = new String[0];
        this.pendingKeys = new String[0];
        this.pendingUrls = new String[0];
        this.pendingValues = new String[0];
    }
}
