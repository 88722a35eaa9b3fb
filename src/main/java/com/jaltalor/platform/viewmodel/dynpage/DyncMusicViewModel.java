/*
 * Loads one audio item by id and hands it to the player. The dynamic page service fetches the
 * audio, onNext checks the response, AudioToPlayableConverter maps it to a Playable, and the
 * navigator receives a one-element list through startPlay. A transport error and an unsuccessful
 * response both end in showLoadFailedView, and onCompleted does nothing.
 */
package com.jaltalor.platform.viewmodel.dynpage;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.dynpage.GetAudio;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class DyncMusicViewModel {
    public final SubscriptionEnable subscriptionEnable;
    public DyncMusicNavigator navigator;
    public DyncMusicViewModel(SubscriptionEnable subscriptionEnable, DyncMusicNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }
    public void loadData(String audioId) {
        Subscription subscription = HttpClient.Builder.getDynamicPageService().getAudio(audioId)
                .subscribeOnMainUI(new Observer<GetAudio>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        navigator.showLoadFailedView();
                    }

                    @Override
                    public void onNext(GetAudio getAudio) {
                        if (!getAudio.hasSuccess()) {
                            navigator.showLoadFailedView();
                            return;
                        }
                        GetAudio.Audio audio = getAudio.getResult().getAudio();
                        List<Playable> playableList = new ArrayList<>();
                        playableList.add(new AudioToPlayableConverter().convert(audio));
                        navigator.startPlay(playableList);
                    }
                });
        // Adding the subscription to subscriptionEnable lets the owner cancel the request.
        subscriptionEnable.addSubscription(subscription);
    }

    public class AudioToPlayableConverter implements Converter<GetAudio.Audio, Playable> {
        @Override
        public Playable convert(GetAudio.Audio audio) {
            Playable playable = new Playable();
            // The origin id wins when present; the plain id is used only when getOriginId()
            // returns null.
            playable.setId(null == audio.getOriginId() ? audio.getId() : audio.getOriginId());
            playable.setTitle(audio.getName());
            playable.setDuration(audio.getDuration());
            // Size and order number are fixed at 0 rather than taken from the audio.
            playable.setSize(0);
            playable.setArtist(audio.getArtist());
            playable.setUrl(audio.getAudioUrl());
            playable.setImgUrl(audio.getImgUrl());
            playable.setPlayCount(audio.getPlaysCount());
            playable.setOrderNum(0);
            return playable;
        }
    }
}
