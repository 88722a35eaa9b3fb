/*
 * Records 16 kHz mono 16-bit PCM from the microphone and passes chunks to a listener. startRecord
 * posts a delayed task on the main looper; that task builds and starts an AudioRecord, sets
 * isRunning and launches AudioRecordRunnable on a CPU pool thread. The runnable loops while
 * isRunning, reading into a buffer and calling onRecord. stopRecord cancels any pending start,
 * stops and releases the recorder, and clears the flag, which ends the loop. The listener is read
 * on every pass, so setting it before starting avoids lost data.
 */
package com.jalrino.lib.superv.util

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Log

class PcmRecorderManager {
    private val TAG = "PcmRecorderManager"
    private var mRecordListener: RecordListener? = null
    @Volatile
    private var mRecorder: AudioRecord? = null
    private val mHandler = Handler(Looper.getMainLooper())

    //缓冲区变量
    private var buffersize = 512 / 2

    private val setTrack = 64
    //声道配置
    private val SET_CHANNELS = AudioFormat.CHANNEL_IN_MONO
    //采样率
    private val DEFAULT_SAMPLE_RATE = 16000
    //采样位数
    private val DEFAULT_AUDIO_FORMAT: Short = AudioFormat.ENCODING_PCM_16BIT.toShort()

    interface RecordListener {
        fun onRecord(buffer: Array<ByteArray>, bufferSize: Int)
    }

    fun setPcmRecorder(listener: RecordListener?) {
        mRecordListener = listener
    }

    @Volatile
    var isRunning = false
        private set
    fun startRecord() {
        // The recorder is built 500 ms later on the main thread; a stopRecord call before then
        // cancels the pending start.
        mHandler.postDelayed({
            mRecorder = AudioRecord(
                MediaRecorder.AudioSource.MIC,
                DEFAULT_SAMPLE_RATE,
                SET_CHANNELS,
                DEFAULT_AUDIO_FORMAT.toInt(),
                maxOf(
                    buffersize,
                    AudioRecord.getMinBufferSize(DEFAULT_SAMPLE_RATE, SET_CHANNELS, DEFAULT_AUDIO_FORMAT.toInt())
                )
            )
            mRecorder?.startRecording()
            isRunning = true
            TaskExecutorsManager.getInstance().getCPUThreadPoolExecutor().execute(
                AudioRecordRunnable()
            )
            Log.v(TAG, "cpplog  location startRecord: success")
        }, 500)
        Log.v(TAG, "cpplog  location  startRecord: delay 500ms")
    }

    fun stopRecord() {
        mHandler.removeCallbacksAndMessages(null)
        // If the delayed start has not run yet, isRunning is still false and there is no recorder
        // to release.
        if (!isRunning) {
            return
        }
        mRecorder!!.stop()
        mRecorder!!.release()
        mRecorder = null
        isRunning = false
        Log.i(TAG, "stopRecord success")
    }

    private inner class AudioRecordRunnable : Runnable {
        override fun run() {
            //读取缓冲区
            val readBuffer = Array(6) { ByteArray(256) }
            while (isRunning) {
                try {
                    // stop reading once the recorder has been released
                    mRecorder?.run {
                        val bufferReadSize = read(
                            readBuffer[0],
                            0,
                            buffersize
                        )
                        // Zero or negative results (error codes) are skipped, and the loop reads
                        // again.
                        if (bufferReadSize > 0) {
                            if (mRecordListener != null) {
                                mRecordListener?.onRecord(readBuffer, bufferReadSize)
                            }
                        }
                    } ?: return
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The exception is logged and the loop carries on for as long as isRunning
                    // stays true.
                    Log.e(TAG, "run:  while (isRunning) " + e.message)
                }
            }
        }
    }
}
