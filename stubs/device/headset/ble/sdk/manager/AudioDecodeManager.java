package device.headset.ble.sdk.manager;

import audio.decode.DecodeManager;

/**
 * Stand-in for the headset SDK's audio decode manager, started once a BLE headset is connected.
 * Here start() makes the voice decoder ready before the first voice frame arrives.
 */
public class AudioDecodeManager {

    private static AudioDecodeManager instance;
    public boolean started;

    public static synchronized AudioDecodeManager getInstance() {
        if (instance == null) {
            instance = new AudioDecodeManager();
        }
        return instance;
    }

    public void start() {
        DecodeManager.getInstance();
        started = true;
    }
}
