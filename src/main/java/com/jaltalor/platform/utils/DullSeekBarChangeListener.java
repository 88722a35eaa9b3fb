/*
 * Throttles user-driven seek bar changes so onDullProgressChanged fires roughly once per 300 ms
 * while still delivering the latest position. An event after the gap is sent at once; quicker
 * events overwrite a single queued entry, which mCacheCmdTask sends later on the seek bar's
 * message queue.
 */
package com.jaltalor.platform.utils;

import android.widget.SeekBar;

import java.util.LinkedList;
import java.util.Queue;

public abstract class DullSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    public static final int CMD_DELAY_MILLIS = 300;
    public SeekBar seekBar;
    public long lastSendCmdTime;
    public Queue<CmdEntry> cacheCmdQueue = new LinkedList<>();
    /**
     * Sends the queued entry, restamps lastSendCmdTime and reposts itself; the next run finds the
     * queue empty and stops the chain.
     */
    public Runnable mCacheCmdTask = new Runnable() {
        @Override
        public void run() {
            CmdEntry cmdEntry = cacheCmdQueue.poll();
            if (cmdEntry != null) {
                lastSendCmdTime = System.currentTimeMillis();
                onDullProgressChanged(seekBar, cmdEntry.progress);
                seekBar.postDelayed(this, CMD_DELAY_MILLIS);
            }
        }
    };

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.v("AuditionTAG", "onProgressChanged() progress", progress, fromUser);
        if (fromUser) {
            postProgressChanged(seekBar, progress);
        }
    }

    public void postProgressChanged(SeekBar seekBar, int progress) {
        this.seekBar = seekBar;
        // Example: events at 0, 100 and 200 ms send the first at once, queue the second with a run
        // due at 400 ms, then overwrite it with the third's progress, which is sent at 400.
        if (System.currentTimeMillis() - lastSendCmdTime > CMD_DELAY_MILLIS) {
            lastSendCmdTime = System.currentTimeMillis();
            cacheCmdQueue.clear();
            onDullProgressChanged(seekBar, progress);
        } else {
            CmdEntry cmdEntry = cacheCmdQueue.peek();
            if (cmdEntry != null) {
                cmdEntry.progress = progress;
            } else {
                cacheCmdQueue.offer(new CmdEntry(progress));
                seekBar.removeCallbacks(mCacheCmdTask);
                seekBar.postDelayed(mCacheCmdTask, CMD_DELAY_MILLIS);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public abstract void onDullProgressChanged(SeekBar seekBar, int progress);

    public class CmdEntry {
        public int progress;

        public CmdEntry(int progress) {
            this.progress = progress;
        }
    }
}
