/*
 * Turns locally stored play records into JSON and sends them to two different services, reporting
 * each outcome through UploadCallback. Both upload methods run the same chain: obtain a
 * CompoundToken, map every PlayRecordTable to a small serializable class with
 * ConverterManager.parseToList, serialize the list with GsonHelper, call the service, then handle
 * the response in an observer subscribed with subscribeOnMainUI. An observer error is reported
 * with isNetError true, and a response whose hasSuccess() is false is reported with isNetError
 * false. Only uploadRecord checks the token and falls back to a temporary token when it is null or
 * empty.
 */
package com.jaltalor.platform.common.player;

import com.jaltalor.platform.database.player.entity.PlayRecordTable;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.user.PlayHistoryBatchResult;
import com.jaltalor.platform.user.CompoundToken;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.GsonHelper;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.functions.Func1;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 播放记录上传辅助类
 */
public class StatisticsUploadHelper {

    /**
     * Receives the result of one upload; the boolean separates an observer error (true) from a
     * response the server marked unsuccessful (false), and the message is for logging.
     */
    public interface UploadCallback {
        void onUploadSuccess();

        public void onUploadFailure(boolean isNetError, String errorMsg);
    }

    @SuppressWarnings("unused")
    private static class PlayHistory {
        /**
         * The converter below never assigns this field, so every history entry is sent with
         * content_type 1.
         */
        @SerializedName("content_type")
        public int content_type = 1;
        @SerializedName("album_id")
        public String album_id;
        @SerializedName("track_id")
        public String track_id;
        /**
         * Filled from the record's played seconds, so it is the position where playback stopped,
         * not the track length.
         */
        @SerializedName("break_second")
        public int break_second;
        @SerializedName("play_begin_at")
        public long play_begin_at;
        @SerializedName("play_end_at")
        public long play_end_at;
    }

    /**
     * 上传播放历史
     */
    public static void uploadPlayHistory(final List<PlayRecordTable> recordTables, final UploadCallback uploadCallback) {
        // Conversion and the request run inside flatMap, so the records are read only once a token
        // has been emitted; nothing is sent if the token stream fails, and onError receives that
        // failure instead.
        UserHandler.Instance.INSTANCE.callCompoundToken()
                .flatMap(new Func1<CompoundToken, Observable<PlayHistoryBatchResult>>() {
                    @Override
                    public Observable<PlayHistoryBatchResult> call(final CompoundToken compoundToken) {
                        // Builds one PlayHistory per stored record; album and track ids are copied
                        // as strings unchanged.
                        final List<PlayHistory> playHistoryList = ConverterManager.parseToList(new Converter<PlayRecordTable, PlayHistory>() {
                            @Override
                            public PlayHistory convert(PlayRecordTable value) {
                                PlayHistory playHistory = new PlayHistory();
                                playHistory.album_id = value.getAlbumId();
                                playHistory.track_id = value.getTrackId();
                                playHistory.play_begin_at = value.getStartedAt();
                                // The end time is the start plus the full track duration, not the
                                // played seconds; the 1000L factor treats duration as seconds and
                                // startedAt as milliseconds and keeps the product in long, e.g.
                                // start 1,000,000 with duration 180 gives 1,180,000.
                                playHistory.play_end_at = value.getStartedAt() + value.getDuration() * 1000L;
                                playHistory.break_second = value.getPlayedSecs();
                                return playHistory;
                            }
                        }, recordTables);
                        // The whole batch goes as one JSON string together with the access token
                        // and third-party uid taken from the compound token.
                        return HttpClient.Builder.getUserPlayHistoryService().playHistoryBatchUpload(GsonHelper.toJson(playHistoryList), compoundToken.accessToken, compoundToken.thirdUid);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<PlayHistoryBatchResult>() {
                    @Override
                    public void onError(String errorMsg) {
                        // The "onError()" prefix lets logs tell an observer error apart from the
                        // server-side failure message below.
                        uploadCallback.onUploadFailure(true, "onError()   " + errorMsg);
                    }

                    @Override
                    public void onNext(final PlayHistoryBatchResult playHistoryBatchResult) {
                        // The request reached the server but was rejected, hence isNetError false.
                        if (!playHistoryBatchResult.hasSuccess()) {
                            uploadCallback.onUploadFailure(false, "uploadPlayHistory LocalService Error!");
                        } else {
                            uploadCallback.onUploadSuccess();
                        }
                    }
                });
    }

    /**
     * Batch上传历史记录
     */
    @SuppressWarnings("unused")
    private static class BatchRecord {
        /**
         * Field names match the statistics service's JSON keys; unlike PlayHistory, this payload
         * carries titles, raw duration and play type.
         */
        @SerializedName("albumName")
        public String albumName;
        @SerializedName("duration")
        public int duration;
        @SerializedName("name")
        public String name;
        /**
         * Holds the record's album id; the track title goes into name.
         */
        @SerializedName("originAlbumId")
        public String originAlbumId;
        @SerializedName("play_type")
        public int play_type;
        @SerializedName("played_secs")
        public int played_secs;
        @SerializedName("started_at")
        public long started_at;
        @SerializedName("track_id")
        public String track_id;
    }

    /**
     * 上传播放记录
     */
    public static void uploadRecord(final List<PlayRecordTable> recordTables, final UploadCallback uploadCallback) {
        UserHandler.Instance.INSTANCE.callCompoundToken(false)
                .flatMap(new Func1<CompoundToken, Observable<PlayHistoryBatchResult>>() {
                    @Override
                    public Observable<PlayHistoryBatchResult> call(final CompoundToken token) {
                        // Maps each stored row field by field; duration and played seconds are
                        // sent as stored, with no unit conversion.
                        final List<BatchRecord> records = ConverterManager.parseToList(new Converter<PlayRecordTable, BatchRecord>() {
                            @Override
                            public BatchRecord convert(PlayRecordTable playRecordTable) {
                                BatchRecord record = new BatchRecord();
                                record.originAlbumId = playRecordTable.getAlbumId();
                                record.albumName = playRecordTable.getAlbumTitle();
                                record.duration = playRecordTable.getDuration();
                                record.play_type = playRecordTable.getPlayType();
                                record.played_secs = playRecordTable.getPlayedSecs();
                                record.started_at = playRecordTable.getStartedAt();
                                record.name = playRecordTable.getTitle();
                                record.track_id = playRecordTable.getTrackId();
                                return record;
                            }
                        }, recordTables);
                        // Serialized before the token check so both branches below send the
                        // identical payload.
                        final String trackRecords = GsonHelper.toJson(records);
                        // With no usable compound token, a temporary token string is fetched and
                        // sent as the access token with a null third-party uid.
                        if (token == null || token.isEmpty()) {
                            return UserHandler.Instance.INSTANCE.callTokenTemp().flatMap(new Func1<String, Observable<PlayHistoryBatchResult>>() {
                                @Override
                                public Observable<PlayHistoryBatchResult> call(String s) {
                                    return HttpClient.Builder.getStatisticsApiService().trackBatchRecords(trackRecords, s, null);
                                }
                            });
                        }
                        // Normal path: the compound token supplies both credentials.
                        return HttpClient.Builder.getStatisticsApiService().trackBatchRecords(trackRecords, token.accessToken, token.thirdUid);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<PlayHistoryBatchResult>() {
                    @Override
                    public void onError(String errorMsg) {
                        uploadCallback.onUploadFailure(true, "onError()   " + errorMsg);
                    }

                    @Override
                    public void onNext(final PlayHistoryBatchResult playHistoryBatchResult) {
                        // Same success test as the history upload; only the message text differs.
                        if (!playHistoryBatchResult.hasSuccess()) {
                            uploadCallback.onUploadFailure(false, "LocalService Error!");
                        } else {
                            uploadCallback.onUploadSuccess();
                        }
                    }
                });
    }
}
