package com.ximalaya.xiaoya;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * sdk 内置录音：16k 单声道 16 位，每次读取 frameSize 个采样写入 sdk
 */
public class AudioRecorder {

    /**
     * 每帧的采样数，initSdk 时按 voiceSampleCount 设置
     */
    public static int frameSize = 128;

    private static final int SAMPLE_RATE = 16000;

    private AudioRecord audioRecord;
    private volatile boolean recording;

    public synchronized void start() {
        if (recording) {
            return;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minSize, frameSize * 2));
        audioRecord.startRecording();
        recording = true;
        final AudioRecord record = audioRecord;
        new Thread(new Runnable() {
            @Override
            public void run() {
                EvtariaSDK sdk = EvtariaSDK.getInstance();
                while (recording) {
                    byte[][] output = sdk.getOutputBuffer();
                    int read = record.read(output[0], 0, frameSize * 2);
                    if (read <= 0) {
                        synchronized (AudioRecorder.this) {
                            if (audioRecord == record) {
                                stop();
                            }
                        }
                        break;
                    }
                    sdk.writeRecordData(output, sdk.getInputBuffer(), read);
                }
            }
        }, "AudioRecorder").start();
    }

    public synchronized void stop() {
        recording = false;
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }
}
