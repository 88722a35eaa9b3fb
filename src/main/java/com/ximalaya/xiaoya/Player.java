/*
 * Forwards every IPlayer call to a delegate, mBase, chosen when the Player is built: the SDK's
 * custom player when one is requested and returned, otherwise a new DefaultPlayer. Each forwarding
 * method is synchronized on this Player, so calls run one at a time; a delegate call that blocks,
 * such as DefaultPlayer.getDuration waiting on its background read, holds the lock and makes other
 * calls wait. If mBase is null, getters and setSource return 0, play returns false and pause,
 * stop, resume and seekPosition return true.
 */
package com.ximalaya.xiaoya;

import android.app.Service;
import android.media.AudioManager;

import com.ximalaya.evtaria.player.IPlayer;

/**
 * 所有的播放器事件在这里分发
 */

public class Player implements IPlayer {

    public static final String TAG = "Player java层";
    /**
     * Assigned by changePlayer, which never leaves it null; it is public, so outside code can
     * still replace it.
     */
    public IPlayer mBase;

    @Override
    public synchronized long getDuration() {
        if (mBase != null) {
            return mBase.getDuration();
        }
        return 0;
    }

    @Override
    public synchronized long getOffset() {
        if (mBase != null) {
            return mBase.getOffset();
        }
        return 0;
    }

    @Override
    public synchronized boolean pause() {
        if (mBase != null) {
            return mBase.pause();
        }
        return true;
    }

    @Override
    public synchronized boolean play() {
        if (mBase != null) {
            return mBase.play();
        }
        return false;
    }

    @Override
    public synchronized boolean stop() {
        if (mBase!=null) {
            // The delegate's result is dropped; stop returns true whether or not the delegate had
            // a source to stop.
            mBase.stop();
        }
        return true;
    }

    @Override
    public synchronized boolean resume() {
        if (mBase != null) {
            return mBase.resume();
        }
        return true;
    }

    @Override
    public synchronized boolean seekPosition(int offset) {
        String message = "seekPosition: offset=" + offset;
        if (mBase != null) {
            return mBase.seekPosition(offset);
        }
        return true;
    }

    @Override
    public synchronized void setObserver(long observerPtr) {
        String message = "setObserver observerPtr:" + observerPtr;
        if (mBase != null) {
            mBase.setObserver(observerPtr);
        }
    }

    @Override
    public synchronized int setSource(long attachmentReaderPtr) {
        String message = "setSource attachmentReaderPtr:" + attachmentReaderPtr;
        if (mBase != null) {
            return mBase.setSource(attachmentReaderPtr);
        }
        return 0;
    }

    @Override
    public synchronized int setSource(long streamPrinter, boolean isRepeat) {
        String message = "setSource inputStreamPrinter:" + streamPrinter + ",isRepeat:" + isRepeat;
        if (mBase != null) {
            return mBase.setSource(streamPrinter, isRepeat);
        }
        return 0;
    }

    @Override
    public synchronized int setSource(String url, int offset) {
        String message = "setSource url:" + url + ",offset:" + offset;
        if (mBase != null) {
            return mBase.setSource(url, offset);
        }
        return 0;
    }

    @Override
    public synchronized int setSource(String path, boolean isRepeat) {
        String message = "setSource path:" + path + ",isRepeat:" + isRepeat;
        if (mBase != null) {
            return mBase.setSource(path, isRepeat);
        }
        return 0;
    }

    public synchronized static Player create(boolean useCustomPlayer, int playbackPtr) {
        return new Player(useCustomPlayer);
    }

    /**
     * 切换播放器
     */
    public static void changePlayer(Player self, boolean useCustomPlayer) {
        if (useCustomPlayer) {
            // A null result from the SDK falls back to a new DefaultPlayer.
            self.mBase = EvtariaSDK.instance.getCustomPlayer();

            if (self.mBase == null) {
                self.mBase = new DefaultPlayer();
            }
        } else {
            // Each switch installs a fresh delegate without copying the observer pointer, so
            // setObserver has to be called again after changing players.
            self.mBase = new DefaultPlayer();
        }

        String message = "mBase = " + self.mBase.getClass().getSimpleName();
    }

    public Player(boolean useCustomPlayer) {
        changePlayer(this, useCustomPlayer);
    }

    private synchronized boolean setMute(boolean mute) {
        return true;
    }

    private synchronized boolean isMute() {
        return true;
    }


    private synchronized boolean setVolume(int volume) {
        String message = "setVolume:" + volume;
        return true;
    }

    // 获取系统音量
    private synchronized int getVolume() {
        AudioManager audioManager = (AudioManager) EvtariaSDK.instance.
                getContext().getSystemService(Service.AUDIO_SERVICE);

        // Music stream volume as a fraction of its maximum, scaled to 0 to 10 and truncated: 7 of
        // 15 gives 0.466 and returns 4.
        float val = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        EvtariaSDK.getMaxVolume();
        return (int) (val * 10);
    }
}
