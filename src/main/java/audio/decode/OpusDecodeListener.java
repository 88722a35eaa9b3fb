package audio.decode;

import com.jalrino.lib.bluetooth.listeners.CCVoiceRecordListener;

import common.util.NetworkCodec;

/**
 * Hands the PCM of each decoded Opus frame to the manager's voice listeners.
 */
public class OpusDecodeListener implements com.jalrino.iot.lib.opus.utils.OpusDecodeListener {
    public final DecodeManager decodeManager;

    public OpusDecodeListener(DecodeManager decodeManager) {
        this.decodeManager = decodeManager;
    }

    @Override
    public void opusDecodeFinish(byte[] opusDecode) {
        NetworkCodec.process(opusDecode, true, false);
        for (CCVoiceRecordListener listener : decodeManager.getListeners()) {
            listener.onRecordData(opusDecode);
        }
    }
}
