/*
 * Decodes incoming voice data into 16-bit PCM, passes each decoded buffer through
 * NetworkCodec.process and then hands it to every registered record listener. One process-wide
 * instance is created lazily, and its constructor registers an Opus decode listener and
 * initializes the native decoder. decodeLocked serializes frame decoding with a lock, and
 * decodeFrame obtains a native decoder handle on its first call and reuses it afterwards. ADPCM
 * data takes a separate path through decodeAdPcm, and Opus data is handed to the Opus codec
 * singleton.
 */
package audio.decode;

import android.util.Log;

import app.prefs.BluetoothLog;
import common.util.NetworkCodec;

import com.actions.voicebletest.jni.DecodeJni;
import com.jalrino.iot.lib.opus.utils.LXOpusCodec;
import com.jalrino.lib.bluetooth.listeners.CCVoiceRecordListener;
import com.jalrino.lib.enctryption.EncryptionUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DecodeManager {
    public DecodeJni decoder;
    public Lock decodeLock;
    public short decoderHandle;             // handle returned by decodeInit, passed back to Decode
    public boolean initialized;    // set once decodeInit has run
    /**
     * Channel count passed both to decodeInit and to every Decode call; the constructor sets it to
     * 1.
     */
    public short channels;
    /**
     * Null until getListeners is first called, so the decode paths skip notification when nobody
     * has registered.
     */
    public CopyOnWriteArrayList<CCVoiceRecordListener> listeners;

    public DecodeManager() {
        decoder = new DecodeJni();
        channels = 1;
        decodeLock = new ReentrantLock();
        decoderHandle = 0;
        initialized = false;
        Log.i(BluetoothLog.TAG, "init decode manager");
        LXOpusCodec.Companion.getInstance().setOpusDecodeLinstener(new OpusDecodeListener(this));
        decoder.Init();  // initialize the native decoder
    }

    // lazily created, double-checked singleton
    public static volatile DecodeManager instance = null;

    public static DecodeManager getInstance() {
        if (instance == null) {
            synchronized (DecodeManager.class) {
                if (instance == null) {
                    instance = new DecodeManager();
                }
            }
        }
        return instance;
    }

    public void removeListener(CCVoiceRecordListener listener) {
        if (listener != null && listeners != null && listeners.size() > 0) {
            listeners.remove(listener);
        }
    }


    public void decodeAdPcm(byte[] data, int range) {
        byte[] pcmData = EncryptionUtils.adPcmDecoder(data, range);
        NetworkCodec.process(pcmData, true, false);
        if (listeners != null) {
            for (CCVoiceRecordListener listener : listeners) {
                listener.onRecordData(pcmData);
            }
        }
    }

    public CopyOnWriteArrayList<CCVoiceRecordListener> getListeners() {
        if (listeners == null) {
            // Created on first access; CopyOnWriteArrayList lets decoding threads iterate while
            // listeners are added or removed.
            listeners = new CopyOnWriteArrayList<>();
        }
        return listeners;
    }

    public void decodeLocked(byte[] data) {
        decodeLock.lock();
        try {
            decodeFrame(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            decodeLock.unlock();
        }
    }

    public final void decodeFrame(byte[] coded) {
        if (!initialized) {
            decoderHandle = decoder.decodeInit(channels);
            initialized = true;
        }

        //convert from byte[] to short[]
        short[] shortCoded = new short[coded.length / 2];
        ByteBuffer.wrap(coded).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortCoded);
        //decode
        short[] decoded = decoder.Decode(shortCoded, decoderHandle, channels);
        //convert short[] into byte[]
        byte[] bytePCMData;
        // A null result from the native decoder is passed on as null to NetworkCodec.process and
        // to the listeners.
        if (decoded == null) {
            bytePCMData = null;
        } else {
            // Each sample becomes two bytes, low byte first, so 320 decoded samples give a
            // 640-byte buffer.
            bytePCMData = new byte[2 * decoded.length];
            ByteBuffer.wrap(bytePCMData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(decoded);
        }
        // NetworkCodec.process runs once per frame here, whether or not listeners exist.
        NetworkCodec.process(bytePCMData, true, false);
        if (listeners != null && listeners.size() > 0) {
            for (CCVoiceRecordListener listener : listeners) {
                listener.onRecordData(bytePCMData);
            }
        }
    }

    public void decodeOpus(byte[] encoder) {
        try {
            LXOpusCodec.Companion.getInstance().opusDecoder(encoder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
