/*
 * Base for platform handlers. It holds state flags, content and child handlers, and gives
 * subclasses empty hooks to override. registerHandlers enters this handler and its children into
 * the global handler map, keyed by plant id.
 */
package datapoint.handler;

import com.jalrino.lib.superv.SuperV;
import com.jalrino.lib.superv.util.Logger;

public abstract class AbsPlantFormHandler implements PlantFormHandler, PlantFormMarker {
    /**
     * Only type 1 handlers are put into the global handler map by registerHandlers.
     */
    public final int type;
    public final String tag;
    public boolean ready;
    public boolean busy;
    public String content;
    public AbsPlantFormHandler[] subHandlers;

    public final AbsPlantFormHandler[] getSubHandlers() {
        return subHandlers;
    }

    /**
     * Clears busy only; ready and content keep their values.
     */
    public void onEvent(Object... params) {
        this.busy = false;
    }

    public void onData(byte[][]... params) {
    }

    public void reset() {
        this.content = "";
        this.ready = false;
        this.busy = false;
    }

    public void onDestroy() {
    }

    public void stopRecognize() {
    }

    public void release() {
    }

    public void stopRecorderBytes() {
    }

    /**
     * 平台编码，即登记在全局处理器表里的 plant id
     */
    public String platformCode() {
        return getPlantId();
    }

    public void playLocalTTS(String tts) {
    }

    /**
     * 保存子处理器，并把 type 为 1 的处理器登记到全局处理器表
     */
    public void registerHandlers(AbsPlantFormHandler... handlers) {
        // Replaces any earlier children. With no arguments the array is empty, and only this
        // handler itself can be registered.
        subHandlers = handlers;
        if (1 == this.type) {
            Logger.d(this.tag, "savePlantFormImpl() called with: handlers = " + handlers+"   ===  "+this.getPlantId());
            // Keyed by getPlantId(), so a handler whose id is already present replaces the earlier
            // entry, which keeps its original position in the LinkedHashMap.
            SuperV.INSTANCE.getParams().getHandlerMap().put(this.getPlantId(), this);
        }

        for (AbsPlantFormHandler handler:handlers) {

            if (1 == handler.type) {
                Logger.d(this.tag, "savePlantFormImpl() called with: handlers = " + handler.type+"   ===  "+this.getPlantId());
                SuperV.INSTANCE.getParams().getHandlerMap().put(handler.getPlantId(), handler);
            }
        }

    }

    public AbsPlantFormHandler(int type) {
        this.type = type;
        this.tag = "AbsPlantFormHandler";
        this.content = "";
    }

}
