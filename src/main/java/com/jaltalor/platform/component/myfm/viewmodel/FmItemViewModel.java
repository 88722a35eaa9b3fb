/*
 * Loads the tracks of one radio channel by creating a fresh FMChannelViewModel for each request
 * and relaying its success or failure to the caller's Navigator. It keeps no results between
 * calls, so every loadData call starts a new request under the shared SubscriptionEnable.
 */
package com.jaltalor.platform.component.myfm.viewmodel;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.viewmodel.myfm.FMChannelViewModel;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 电台频道数据
 */
public class FmItemViewModel {

    public final SubscriptionEnable subscriptionEnable;

    public FmItemViewModel(SubscriptionEnable subscriptionEnable) {
        this.subscriptionEnable = subscriptionEnable;
    }

    /**
     * The channel id is set before loadData so the request targets that channel; the anonymous
     * adapter only forwards each callback unchanged to the given navigator.
     */
    public void loadData(String channelId, final Navigator navigator) {
        FMChannelViewModel viewModel = new FMChannelViewModel(subscriptionEnable, new FMChannelViewModel.Navigator() {

            @Override
            public void onFailure(String error) {
                navigator.onFailure(error);
            }

            @Override
            public void onSuccess(List<Track> tracks) {
                navigator.onSuccess(tracks);
            }
        });
        viewModel.setChannelId(channelId);
        viewModel.loadData(null, null);
    }

    public interface Navigator {
        void onSuccess(List<Track> tracks);

        void onFailure(String errorMsg);
    }

    /**
     * Pairs a track list with an int playIndex; nothing here checks that the index falls inside
     * the list.
     */
    public static class ChannelBean {
        public List<Track> tracks;
        public int playIndex;

        public ChannelBean(List<Track> tracks, int playIndex) {
            this.tracks = tracks;
            this.playIndex = playIndex;
        }
    }
}
