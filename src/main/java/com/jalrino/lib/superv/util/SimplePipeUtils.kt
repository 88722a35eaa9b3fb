/*
 * Moves recording data through one in-process pipe: queued IWriteTask objects write into a
 * PipedOutputStream on one thread, and another thread reads the connected PipedInputStream and
 * hands the data to SuperV. Call reset() first, which builds and connects a fresh pipe, clears
 * both exit flags and starts a new session number; then call startWriter, startReader and
 * addWriterTask. closeAll raises both exit flags, drops pending tasks and closes both stream ends.
 * Writer threads compare the session number they captured at start with the current one, so a
 * writer from before a reset gives its task back and stops.
 */
package com.jalrino.lib.superv.util

import com.jalrino.lib.superv.SuperV
import java.io.IOException
import java.io.OutputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicInteger

/**
 * The constructor is private; the only instance comes from the instance property.
 */
class SimplePipeUtils private constructor() {
    companion object {
        private var TAG = "SimplePipe"
        /**
         * Affects only printLog; direct Logger.v and Logger.d calls log regardless of this flag.
         */
        var isPrintLogger = true
        /**
         * Milliseconds the reader thread sleeps before its first read.
         */
        var delayTimeWriteToXY: Long = 1000
        val instance: SimplePipeUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SimplePipeUtils()
        }
    }

    /**
     * 此标记用于通知 读线程是否退出
     */
    @Volatile
    private var exitReader = false

    /**
     * 此标记用于通知 写线程是否退出
     */
    @Volatile
    private var exitWriter = false
    private var pipedIs: PipedInputStream? = null
    private var pipedOs: PipedOutputStream? = null
    /**
     * Incremented once per reset(); each writer compares its captured value with this counter.
     */
    private val mAtomicSessionId = AtomicInteger(0)

    /**
     * Each pool has a single thread, so a second startReader or startWriter task waits until the
     * running one returns.
     */
    private val readExecutor: Executor = Executors.newFixedThreadPool(1)
    private val writeExecutor: Executor = Executors.newFixedThreadPool(1)
    /**
     * Unbounded, so offer always accepts a non-null task; the cast to LinkedBlockingDeque in
     * startWriter relies on this concrete type.
     */
    private val mWriteTaskQueue: BlockingQueue<IWriteTask> = LinkedBlockingDeque<IWriteTask>()

    // 从管道中读取录音数据，写入到 SuperV
    fun startReader() {
        // The flag stays true after closeAll until reset() clears it.
        if (exitReader) {
            Logger.v(TAG, "startReader exitReader = true, just return. call reset() first")
            return
        }
        readExecutor.execute(object : Runnable {
            override fun run() {
                printLog(TAG, "startReader: delay 1000 ms")
                try {
                    Thread.sleep(delayTimeWriteToXY)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                printLog(TAG, "startReader: 开启从缓存池中读取录音数据，写入到小雅 OS SDK 中")
                // read fills only btPcmDatas[0]; both arrays are passed whole to SuperV on every
                // successful read.
                val btPcmDatas = Array(6) { ByteArray(256) }
                val btChunk = Array(2) { ByteArray(256) }
                // Captures the stream present when the task runs; a later reset() replaces the
                // field but not this local.
                var `is`: PipedInputStream? = pipedIs
                try {
                    var read: Int
                    while (true) {
                        // A NullPointerException is not an IOException, so it skips the catch
                        // below; finally still runs, but stopRecognizeWithoutRecorder is not
                        // reached.
                        if (`is` == null) throw NullPointerException()
                        // With fewer than 256 bytes buffered, the thread sleeps 100 ms once; read
                        // then blocks only until at least one byte arrives.
                        if (`is`.available() < 256) {
                            // 数据不足时稍等片刻再读
                            try {
                                Thread.sleep(100)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                        }
                        read = `is`.read(btPcmDatas[0])
                        // The flag is checked only after read returns, so closeAll is noticed
                        // either through the next returned read or through the IOException raised
                        // when the stream is closed.
                        if (exitReader) {
                            printLog(TAG, "startReader exitReader !!!")
                            break
                        }
                        printLog(TAG, "startReader read = $read")
                        // read returns -1 once the writer end is closed and the buffer is empty.
                        if (read >= 0) {
                            SuperV.writeRecordDataToPlantFrom(btPcmDatas, btChunk)
                        } else {
                            Logger.v(TAG, "startReader read end");
                            break
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    Logger.v(TAG, "startReader catch read IOException");
                } finally {
                    try {
                        `is`?.close();
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    printLog(TAG, "startReader finally");
                }
                printLog(TAG, "startReader，stopRecognizeWithoutRecorder ，停止写入  ")
                // Runs after end of stream, an exit request, or a caught IOException.
                SuperV.stopRecognizeWithoutRecorder();

            }
        })
    }

    fun printLog(tag: String, msg: String) {
        if (isPrintLogger) {
            Logger.v(tag, msg);
        }
    }

    fun addWriterTask(writeTask: IWriteTask?) {
        if (exitWriter) {
            Logger.v(TAG, "addWriterTask exitWriter = true, just return. call reset() first")
            return
        }
        // LinkedBlockingDeque rejects null, so a null task throws NullPointerException here.
        mWriteTaskQueue.offer(writeTask)
    }

    fun closeAll() {
        // The flags are set before the streams close, so loops woken by the closing see the exit
        // request.
        exitWriter = true
        exitReader = true
        mWriteTaskQueue.clear()
        if (pipedOs != null) {
            try {
                pipedOs!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
                Logger.d(TAG, "closeAll() called pipedOs.close() " + e.message)
            }

        }
        if (pipedIs != null) {
            try {
                pipedIs!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
                Logger.d(TAG, "closeAll() called pipedIs.close() " + e.message)
            }

        }

    }


    fun reset() {
        closeAll()
        // Incremented before the new pipe exists, so a writer from the earlier session detects the
        // change on its next task.
        mAtomicSessionId.incrementAndGet()
        // 32000-byte buffer; writes block while it is full until the reader drains it.
        pipedIs = PipedInputStream(32000 * 1) // 管道缓冲区大小
        pipedOs = PipedOutputStream()
        try {
            // A connect failure is only logged; reads and writes on the unconnected pipe then
            // throw IOException.
            pipedIs!!.connect(pipedOs)
        } catch (e: IOException) {
            e.printStackTrace()
            Logger.v(TAG, "button_local_pcm pipe connect fail")
        }

        exitWriter = false
        exitReader = false
    }

    fun startWriter() {
        // Captured at call time; this value ties the writer thread to the current session.
        val sessionId = mAtomicSessionId.get()
        if (exitWriter) {
            printLog(TAG, "startWriter exitWriter = true, just return. call reset() first")
            return
        }
        writeExecutor.execute(object : Runnable {
            override fun run() {
                val os: OutputStream? = pipedOs
                try {
                    while (!exitWriter) {
                        var task: IWriteTask? = null
                        try {
                            // take blocks while the queue is empty; after an interrupt the task
                            // stays null and the loop checks exitWriter again.
                            task = mWriteTaskQueue.take()
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }

                        if (task != null && sessionId != mAtomicSessionId.get()) {
                            // 任务属于新会话，放回队首交给新的写线程
                            (mWriteTaskQueue as LinkedBlockingDeque<IWriteTask>).offerFirst(task)
                            break
                        }
                        if (task != null) {
                            // The returned count is ignored; an IOException thrown here, such as
                            // on a closed pipe, ends the loop.
                            task.writeTo(os)
                        }
                    }
                    printLog(TAG, "startWriter exitWriter = true, just exit task.")
                } catch (e: IOException) {
                    // 会话已被 reset，属于正常退出
                    if (sessionId != mAtomicSessionId.get()) {
                        printLog(TAG, "startWriter catch IOException, normal exit " + e.message)
                    } else {
                        printLog(TAG, "startWriter catch IOException " + e.message)
                        e.printStackTrace()
                    }
                } finally {
                    if (os != null) {
                        try {
                            // Closing the writer end makes the reader's read return -1 after it
                            // drains the buffer, which ends the reader loop.
                            os.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                    }
                    printLog(TAG, "startWriter finally")
                }
            }
        })
    }

    /**
     * Implementations write to the given stream; any IOException they throw stops the writer
     * thread.
     */
    interface IWriteTask {
        @Throws(IOException::class)
        fun writeTo(outputStream: OutputStream?): Int
    }

}
