package com.jalrino.iot.lib.opus.utils;

/**
 * Stand-in for the native Opus decoder (JNI over libopus), which can't load on the JVM.
 * It does not decode Opus: a frame is taken as raw 16-bit little-endian PCM, so the push-to-talk
 * path (device frame -> LXOpusCodec -> voice listeners) runs end to end.
 */
public class OpusUtils {

    private static OpusUtils instance;
    private long nextHandle = 1;

    public static synchronized OpusUtils getInstance() {
        if (instance == null) {
            instance = new OpusUtils();
        }
        return instance;
    }

    public synchronized long createDecoder(int sampleRate, int channels) {
        return nextHandle++;
    }

    /**
     * @return the number of samples written to pcm, or -1 for an unknown decoder
     */
    public int decode(long decoder, byte[] encoded, short[] pcm) {
        if (decoder <= 0 || decoder >= nextHandle) {
            return -1;
        }
        int samples = Math.min(encoded.length / 2, pcm.length);
        for (int i = 0; i < samples; i++) {
            pcm[i] = (short) ((encoded[2 * i] & 0xff) | (encoded[2 * i + 1] << 8));
        }
        return samples;
    }
}
