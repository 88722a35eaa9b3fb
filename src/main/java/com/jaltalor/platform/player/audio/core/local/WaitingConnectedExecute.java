/*
 * Queues player commands issued before the playback service is connected, then replays them on the
 * FxPlayerManager once it is. Each command method stores a Runnable in runnableMap that forwards
 * its captured arguments to the FxPlayerManager method of the same name. onServiceConnected runs
 * the stored Runnables in map order and then empties the map. release drops them without running
 * them.
 */
package com.jaltalor.platform.player.audio.core.local;

import com.jaltalor.platform.player.audio.core.PlayableCallback;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.util.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Service连接前的等待执行
 */
public class WaitingConnectedExecute {
    /**
     * Keyed by method name, so each method holds at most one pending call. A repeat call replaces
     * the earlier arguments (getCurrentPlayable instead chains every queued callback into its one
     * entry) but keeps that key's first position, because LinkedHashMap keeps
     * insertion order when a key is re-put.
     */
    public final Map<String, Runnable> runnableMap = new LinkedHashMap<>();
    /**
     * Receives every replayed call; it is final, so all queued Runnables forward to the manager
     * given at construction.
     */
    public final FxPlayerManager fxPlayerManager;

    public WaitingConnectedExecute(final FxPlayerManager fxPlayerManager) {
        this.fxPlayerManager = fxPlayerManager;
    }

    public void addPlaylist(final boolean isHead, final List<Playable> playlist) {
        runnableMap.put("addPlaylist", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.addPlaylist(isHead, playlist);
            }
        });
    }

    public void getCurrentPlayable(final PlayableCallback callback) {
        // The earlier entry is read before the put so the new entry can run it first. With
        // callbacks A, B and C queued in that order, the stored entry runs B's entry, which runs
        // A's, and then serves C, so callbacks are answered in call order.
        final Runnable previous = runnableMap.get("getCurrentPlayable");
        runnableMap.put("getCurrentPlayable", new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    previous.run();
                }
                fxPlayerManager.getCurrentPlayable(callback);
            }
        });
    }

    public void next() {
        runnableMap.put("next", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.next();
            }
        });
    }

    /**
     * Replays in the order each key was first queued. For example, pause() then play() leaves two
     * keys and replays pause, then play. next(), play(), next() replays next, then play, each
     * once.
     */
    public void onServiceConnected() {
        Logger.d("ExecuteTAG", "onServiceConnected()", runnableMap.keySet());
        if(runnableMap.isEmpty()) {
            return;
        }
        for (String key : runnableMap.keySet()) {
            runnableMap.get(key).run();
        }
        // Reached only after every Runnable has returned. If one throws, the map keeps all
        // entries, including those that already ran.
        runnableMap.clear();
    }

    public void pause() {
        runnableMap.put("pause", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.pause();
            }
        });
    }

    public void play() {
        runnableMap.put("play", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.play();
            }
        });
    }

    public void prev() {
        runnableMap.put("prev", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.prev();
            }
        });
    }

    /**
     * Discards queued calls unrun; later command calls start queuing again.
     */
    public void release() {
        runnableMap.clear();
    }

    /**
     * Only the last queued position survives: seekTo(1000) followed by seekTo(5000) replays
     * seekTo(5000) alone.
     */
    public void seekTo(final int time) {
        runnableMap.put("seekTo", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.seekTo(time);
            }
        });
    }

    public void setPlaybackMode(final PlaybackMode mode) {
        runnableMap.put("setPlaybackMode", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setPlaybackMode(mode);
            }
        });
    }

    /**
     * setPlaylist and setPlaylistOnly use separate keys, so queuing both replays both, in the
     * order they were first queued.
     */
    public void setPlaylist(final List<Playable> playlist, final PlayerExtra playExtra) {
        runnableMap.put("setPlaylist", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setPlaylist(playlist, playExtra);
            }
        });
    }

    public void setPlaylistOnly(final List<Playable> playlist) {
        runnableMap.put("setPlaylistOnly", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setPlaylistOnly(playlist);
            }
        });
    }

    public void setVolume(final float leftVolume, final float rightVolume) {
        runnableMap.put("setVolume", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setVolume(leftVolume, rightVolume);
            }
        });
    }

    public void skipTo(final int index, final boolean isPlay) {
        runnableMap.put("skipTo", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.skipTo(index, isPlay);
            }
        });
    }

    public void stop() {
        runnableMap.put("stop", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.stop();
            }
        });
    }

    /**
     * Shows only the pending method names, not their arguments.
     */
    @Override
    public String toString() {
        return "runnableMap=" + runnableMap.keySet();
    }

    /**
     * Two toggle() calls before connection collapse into one entry, so replay toggles once, not
     * twice.
     */
    public void toggle() {
        runnableMap.put("toggle", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.toggle();
            }
        });
    }
}
