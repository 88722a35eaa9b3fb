/*
 * Loads the signed-in user's play history one page at a time and deletes chosen entries, reporting
 * results through a navigator and an upload callback. Both requests first obtain a CompoundToken
 * from UserHandler and then flatMap into the play-history service, so the access token and
 * third-party uid come from that token call. Each subscription is handed to subscriptionEnable,
 * which keeps it for the owner. pageIndex is shared state: loadFirstPage resets it and
 * loadNextPage advances it before loadData reads it.
 */
package com.jaltalor.platform.viewmodel.dynpage;

import com.jaltalor.platform.common.player.StatisticsUploadHelper;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.user.PlayHistoryBatchResult;
import com.jaltalor.platform.http.bean.net.user.PlayHistoryDetail;
import com.jaltalor.platform.user.CompoundToken;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.GsonHelper;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentPlayViewModel {

    public final RecentPlayNavigator navigator;
    public final SubscriptionEnable subscriptionEnable;

    /**
     * 1-based page number read by loadData; only loadFirstPage and loadNextPage change it.
     */
    public int pageIndex = 1;

    private void loadData() {
        Subscription subscription = UserHandler.Instance.INSTANCE.callCompoundToken().flatMap(new Func1<CompoundToken, Observable<PlayHistoryDetail>>() {
            @Override
            public Observable<PlayHistoryDetail> call(CompoundToken compoundToken) {
                // Requests page pageIndex with a page size of 100, using the token's access token
                // and third-party uid.
                return HttpClient.Builder.getUserPlayHistoryService().playHistoryGetByUid(compoundToken.accessToken, compoundToken.thirdUid, true, pageIndex, 100);
            }
        }).subscribeOnMainUI(new CommonObserver<PlayHistoryDetail>() {
            @Override
            public void onError(String msg) {
                // Failures reach the navigator with no message, so the view must supply its own
                // text.
                navigator.showLoadFailedView(null);
            }

            @Override
            public void onNext(PlayHistoryDetail playHistoryDetail) {
                // A null body or null history list is shown as an empty list rather than as a
                // failure, so the view cannot tell an empty response from no history.
                if (playHistoryDetail != null && playHistoryDetail.getPlay_histories() != null) {
                    List<PlayHistoryDetail.PlayHistories> mData = playHistoryDetail.getPlay_histories();
                    // The VIP flag is read when the page arrives, so filtering follows the user's
                    // VIP state at that moment.
                    boolean hasAuthVIP = TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP();
                    navigator.showRecentPlayList(cleanVipAlbum(mData, hasAuthVIP));
                } else {
                    navigator.showRecentPlayList(Collections.<PlayHistoryDetail.PlayHistories>emptyList());
                }
            }
        });
        subscriptionEnable.addSubscription(subscription);
    }

    /**
     * Returns a new empty list for null or empty input, the caller's own list instance for VIP
     * users, and otherwise a new list without entries flagged both vipfree and vipExclusive.
     * Example: three entries where only the second has both flags and hasAuthVIP is false gives a
     * two-entry list holding the first and third.
     */
    public static List<PlayHistoryDetail.PlayHistories> cleanVipAlbum(List<PlayHistoryDetail.PlayHistories> mData, boolean hasAuthVIP) {
        //只保留非vip节目,区别是否vip影响是否去掉
        List<PlayHistoryDetail.PlayHistories> tempList = new ArrayList<>();
        if (null == mData || mData.isEmpty()) {
            return tempList;
        }
        if (hasAuthVIP) {
            //vip 保留所有
            return mData;
        }

        for (PlayHistoryDetail.PlayHistories p : mData) {
            if (p.isVipfree() && p.isVipExclusive()) {
                continue;
            }
            tempList.add(p);
        }
        return tempList;
    }

    public void deletePlayHistory(final List<PlayHistoryDetail.PlayHistories> playHistories, final StatisticsUploadHelper.UploadCallback callback) {
        Subscription subscription = UserHandler.Instance.INSTANCE.callCompoundToken().flatMap(new Func1<CompoundToken, Observable<PlayHistoryBatchResult>>() {
            @Override
            public Observable<PlayHistoryBatchResult> call(CompoundToken compoundToken) {
                // Each selected entry becomes a DeleteHistory with content type 1 and its album
                // and track ids.
                List<DeleteHistory> deleteHistoryList = ConverterManager.parseToList(new Converter<PlayHistoryDetail.PlayHistories, DeleteHistory>() {
                    @Override
                    public DeleteHistory convert(PlayHistoryDetail.PlayHistories playHistories) {
                        DeleteHistory history = new DeleteHistory();
                        history.content_type = 1;
                        history.album_id = playHistories.getAlbumId();
                        history.track_id = playHistories.getTrackId();
                        // deleted_at is the current time of the deletion.
                        history.deleted_at = System.currentTimeMillis();
                        // An album or track id of zero makes the converter return null instead of
                        // a record; parseToList decides what happens to that null.
                        return history.album_id == 0 || history.track_id == 0 ? null : history;
                    }
                }, playHistories);
                // The whole batch is sent as one JSON string in a single request.
                return HttpClient.Builder.getUserPlayHistoryService().playHistoryBatchDelete(GsonHelper.toJson(deleteHistoryList), compoundToken.accessToken, compoundToken.thirdUid);
            }
        }).subscribeOnMainUI(new CommonObserver<PlayHistoryBatchResult>() {
            @Override
            public void onError(String msg) {
                // Transport or token errors pass true as the first argument, while a response that
                // arrives but is not successful passes false, so the callback can tell the two
                // apart.
                callback.onUploadFailure(true, msg);
            }

            @Override
            public void onNext(PlayHistoryBatchResult batchResult) {
                if (batchResult.hasSuccess()) {
                    callback.onUploadSuccess();
                } else {
                    callback.onUploadFailure(false, "deletePlayHistory LocalService Error!");
                }
            }
        });
        subscriptionEnable.addSubscription(subscription);
    }

    /**
     * Resets to page 1 before loading, so a refresh always starts from the first page whatever
     * loadNextPage did before.
     */
    public void loadFirstPage() {
        pageIndex = 1;
        loadData();
    }

    public void loadNextPage() {
        // Incremented before loading, so the first call after loadFirstPage requests page 2.
        pageIndex++;
        loadData();
    }

    public RecentPlayViewModel(SubscriptionEnable subscriptionEnable, RecentPlayNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public interface RecentPlayNavigator {
        void showRecentPlayList(List<PlayHistoryDetail.PlayHistories> playHistories);

        void showLoadFailedView(String msg);
    }

    /**
     * Record serialized by Gson for one deletion; the serialized names match the field names.
     */
    public class DeleteHistory {

        @SerializedName(value = "content_type")
        public int content_type = 1;
        @SerializedName(value = "album_id")
        public long album_id;
        @SerializedName(value = "track_id")
        public long track_id;
        @SerializedName(value = "deleted_at")
        public long deleted_at;

    }
}
