/*
 * Callbacks for status, progress out of a total, errors with code and message, and PCM audio with
 * channel and sample rate.
 */
package com.jalrino.lib.bluetooth.listeners;

public interface OnBluetoothDeviceOTAListener {
    void onStatus(int status);

    void onProgress(int progress, int total);

    void onError(int code, String msg);

    void onAudioDataReceived(int channel, int sampleRate, byte[] pcmData);
}
