/*
 * Uploads pending play records in batches, sending each batch to both the record and the history
 * endpoints and then marking its id range as uploaded. startUpload fetches a batch from the cache
 * helper and starts both uploads, and a SatisfyTrigger waits until both have reported before
 * calling onFinish with their outcomes. If at least one succeeded, the range is marked and the
 * next batch starts; if both failed and the network is connected, the same step is retried up to
 * three times, then the range is marked anyway. The started flag makes call() a no-op while a
 * batch is in flight.
 */
package com.jaltalor.platform.common.player;

import android.content.Context;
import android.util.SparseArray;

import com.jaltalor.platform.database.player.PlayerCacheHelper;
import com.jaltalor.platform.database.player.entity.PlayRecordTable;
import com.jaltalor.platform.utils.CheckNetwork;
import com.jaltalor.platform.utils.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * 续播记录上传管理类
 */
public class UploadRecordsManager {

    /**
     * Bit values used as SparseArray keys in SatisfyTrigger; RECORDS is 1 and HISTORY is 2.
     */
    public static final int UPLOAD_HISTORY = 1 << 1;
    public static final int UPLOAD_RECORDS = 1;

    public static UploadRecordsManager INSTANCE;
    private final PlayerCacheHelper cacheHelper;
    private final Context context;

    public UploadRecordsManager(Context context) {
        // Keeps the application context so this long-lived singleton does not hold the caller's
        // Activity.
        this.context = context.getApplicationContext();
        cacheHelper = PlayerCacheHelper.getInstance(context.getApplicationContext());
    }

    public static UploadRecordsManager getInstance(Context context) {
        if (null == INSTANCE) {
            INSTANCE = new UploadRecordsManager(context);
        }
        return INSTANCE;
    }

    /**
     * Set only once a non-empty batch begins and cleared first thing in onFinish.
     */
    private boolean started = false;

    private void startUpload(final String tag, final int errorTimer) {
        final List<PlayRecordTable> playRecordTables = cacheHelper.queryUploadNotRecord(6);
        Logger.d("UploadListenerImpl", "startUpload() size = ", playRecordTables.size(), "   tag = " + tag);
        // An empty batch ends the chain without touching started, so the next call() simply
        // queries again.
        if (playRecordTables.isEmpty()) {
            return;
        }
        started = true;
        final SatisfyTrigger queueTrigger = new SatisfyTrigger(new Callback() {
            @Override
            public void onFinish(boolean[] states) {
                started = false;
                boolean isContinue = true;
                // isContinue stays true only if every state is false; for {true, false} it becomes
                // false, so a partial success counts as success.
                for (boolean state : states) {
                    isContinue &= !state;
                }
                //上传都失败才进入
                Logger.i("UploadListenerImpl", "onFinish()", tag, Arrays.toString(states), isContinue);
                if (isContinue) {
                    // Without a network nothing is retried or marked, so the batch stays pending
                    // for a later call().
                    if (CheckNetwork.isNetworkConnected(context)) {
                        //当前错误重试3次
                        if (errorTimer < 3) {
                            startUpload("error", errorTimer + 1);
                        } else {
                            // Takes the ids of the first and last rows as the range, which relies
                            // on the batch being ordered by id.
                            final int minId = playRecordTables.get(0).getId();
                            final int maxId = playRecordTables.get(playRecordTables.size() - 1).getId();
                            // Marks the failed range as uploaded so the same rows are not fetched
                            // again on every call.
                            cacheHelper.updateUploadSuccess(minId, maxId);
                            Logger.w("UploadListenerImpl", "startUpload() continue failure. minId =", minId, "   maxId =", maxId);
                        }
                    }
                } else {
                    final int minId = playRecordTables.get(0).getId();
                    final int maxId = playRecordTables.get(playRecordTables.size() - 1).getId();
                    // Marking before starting the next round keeps the next query from returning
                    // this batch again.
                    cacheHelper.updateUploadSuccess(minId, maxId);
                    //上传部分成功标记为成功
                    startUpload("auto", 0);
                }
            }
        }, UPLOAD_RECORDS, UPLOAD_HISTORY);
        //上传播放记录
        uploadPlayRecord(playRecordTables, queueTrigger);
        //上传播放历史
        uploadPlayHistory(playRecordTables, queueTrigger);
    }

    /**
     * Entry point; returns early while a batch is running so two chains never upload the same
     * rows.
     */
    public void call() {
        if (started) {
            Logger.w("UploadListenerImpl", "call() started");
            return;
        }
        startUpload("call", 0);
    }


    private void uploadPlayHistory(List<PlayRecordTable> playRecordTables, final SatisfyTrigger queueTrigger) {
        StatisticsUploadHelper.uploadPlayHistory(playRecordTables, new StatisticsUploadHelper.UploadCallback() {
            @Override
            public void onUploadSuccess() {
                Logger.d("UploadListenerImpl uploadPlayHistory onUploadSuccess()");
                // Reports under UPLOAD_HISTORY so its outcome lands in the second slot of
                // onFinish's states.
                queueTrigger.successAction(UPLOAD_HISTORY);
            }

            @Override
            public void onUploadFailure(boolean isNetError, String message) {
                Logger.d("UploadListenerImpl uploadPlayHistory onUploadFailure()", isNetError, message);
                queueTrigger.errorAction(UPLOAD_HISTORY);
            }
        });
    }

    private void uploadPlayRecord(List<PlayRecordTable> playRecordTables, final SatisfyTrigger queueTrigger) {
        StatisticsUploadHelper.uploadRecord(playRecordTables, new StatisticsUploadHelper.UploadCallback() {
            @Override
            public void onUploadSuccess() {
                Logger.d("UploadListenerImpl", "startUpload() onUploadSuccess");
                queueTrigger.successAction(UPLOAD_RECORDS);
            }

            @Override
            public void onUploadFailure(boolean isNetError, String errorMsg) {
                Logger.d("UploadListenerImpl", "startUpload() onUploadFailure() isNetError = ", isNetError, "      ", errorMsg);
                // Failures of either kind count the same; isNetError is only logged.
                queueTrigger.errorAction(UPLOAD_RECORDS);
            }
        });
    }

    /**
     * Collects one boolean per action key and fires the callback once every key passed to the
     * constructor has reported. A second report for the same key overwrites the first and fires
     * the callback again.
     */
    @SuppressWarnings("SameParameterValue")
    private class SatisfyTrigger {

        private final Callback runnable;
        private final int[] actions;
        private final SparseArray<Boolean> actionStates;

        public SatisfyTrigger(Callback runnable, int... actions) {
            this.runnable = runnable;
            this.actions = actions;
            this.actionStates = new SparseArray<>(actions.length);
        }

        private void checkFullFinish() {
            final int size = actionStates.size();
            // Only keys from actions are ever put here, so an equal size means every action has
            // reported.
            boolean isFull = size > 0 && size == actions.length;
            for (int i = 0; i < size; i++) {
                if (null == actionStates.valueAt(i)) {
                    isFull = false;
                    break;
                }
            }
            if (isFull) {
                // States follow the constructor's order, so states[0] is the record upload and
                // states[1] the history upload.
                boolean[] states = new boolean[actions.length];
                for (int i = 0; i < actions.length; i++) {
                    states[i] = actionStates.get(actions[i]);
                }
                runnable.onFinish(states);
            }
        }

        public void errorAction(int action) {
            actionStates.put(action, false);
            checkFullFinish();
        }

        public void successAction(int action) {
            actionStates.put(action, true);
            checkFullFinish();
        }

        public void clear() {
            actionStates.clear();
        }
    }

    private interface Callback {
        void onFinish(boolean[] states);
    }
}
