package com.actions.voicebletest.jni;

/**
 * Stand-in for the Actions voice decoder (JNI), which can't load on the JVM.
 * It does not decode the Actions format: a frame is passed on as the PCM samples it holds.
 */
public class DecodeJni {

    private short nextHandle = 1;

    public void Init() {
        nextHandle = 1;
    }

    public short decodeInit(short channels) {
        return nextHandle++;
    }

    public short[] Decode(short[] coded, short handle, short channels) {
        if (handle <= 0 || handle >= nextHandle) {
            return null;
        }
        return coded.clone();
    }
}
