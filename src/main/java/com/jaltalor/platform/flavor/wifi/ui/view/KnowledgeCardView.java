/*
 * Adapts a knowledge card so that its actions push audio to a device through
 * XYPushAudioToDeviceManager. On each click it rebuilds an XYAlbums and a playlist of
 * XYAudioEntity from the inherited knowledgeCard, so nothing is cached between clicks. It then
 * passes both, with a start position, to notifyPushAudioCommonToDevice. Title items push from the
 * clicked index, and the right-hand label pushes the whole card. The label text stays fixed
 * whatever the play state.
 */
package com.jaltalor.platform.flavor.wifi.ui.view;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.http.bean.dynamicpage.KnowledgeCard;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;

import java.util.List;

public class KnowledgeCardView extends com.jaltalor.platform.dynamicpage.view.knowcard.KnowledgeCardView{

    @Override
    public void onTitleItemClick(int positon) {
        // The clicked index is passed on unchanged as the start position in the rebuilt playlist.
        XYAlbums xyAlbums = parseXYAlbum();
        List<XYAudioEntity> playlist = getPlaylistFromTracks();
        XYPushAudioToDeviceManager.SingletonHolder.instance.notifyPushAudioCommonToDevice(xyAlbums, playlist, positon);
    }

    public KnowledgeCardView(Context context) {
        super(context);
    }

    /**
     * Converts each CardAudios of the card in list order. Per-track id, title and URL come from
     * the track, while artist, image and album fields come from the card itself. Duration and size
     * are not known here and are set to 0, and every track is marked free.
     */
    private List<XYAudioEntity> getPlaylistFromTracks() {
        return ConverterManager.parseToList(new Converter<KnowledgeCard.CardAudios, XYAudioEntity>() {
            @Override
            public XYAudioEntity convert(KnowledgeCard.CardAudios cardAudio) {
                XYAudioEntity xyAudio = new XYAudioEntity();
                xyAudio.setId(cardAudio.getLinkOriginId());
                xyAudio.setTitle(cardAudio.getTitle());
                xyAudio.setArtist(knowledgeCard.getTitle());
                xyAudio.setUrl(cardAudio.getLinkAudioUrl());
                xyAudio.setImgUrl(knowledgeCard.getImgPath());
                xyAudio.setShouldPaid(false);
                xyAudio.setDuration(0);
                xyAudio.setSize(0);

                // Uses the same card id string as parseXYAlbum, so each track's albumId matches
                // the album sent alongside it.
                xyAudio.setAlbumId(String.valueOf(knowledgeCard.getId()));
                xyAudio.setAlbumTitle(knowledgeCard.getTitle());
                return xyAudio;
            }
        }, knowledgeCard.getApiKnowledgeCardAudios());
    }

    private XYAlbums parseXYAlbum() {
        XYAlbums xyAlbums = new XYAlbums();
        xyAlbums.setAlbumId(String.valueOf(knowledgeCard.getId()));
        xyAlbums.setAlbumName(knowledgeCard.getTitle());
        xyAlbums.setAlbumImgUrl(knowledgeCard.getImgPath());
        // A null track list counts as 0 tracks rather than throwing; for example, a card with 5
        // audios reports 5.
        xyAlbums.setTotalTracks(knowledgeCard.getApiKnowledgeCardAudios() == null ? 0 : knowledgeCard.getApiKnowledgeCardAudios().size());
        xyAlbums.setShouldPaid(false);
        return xyAlbums;
    }

    @Override
    public void initView() {
        super.initView();
        tvCardRight.setText("推送全部");
    }

    @Override
    public void onClick(View v) {
        if (v == tvCardRight){
            FxPlayerManager playerManager = FxPlayerManager.getInstance(getContext());
            // Stays -1 unless playingHelper.checkPlayAlbum() is true and the player is paused.
            int position = -1;
            // When the check holds and the player is playing, the click only pauses and refreshes
            // the label, and nothing is pushed. When paused, the push resumes from the player's
            // current position.
            if (playingHelper.checkPlayAlbum()) {
                if (playerManager.isPlaying()) {
                    playerManager.pause();
                    updatePlayState(false);
                    return;
                } else {
                    position = playerManager.getCurrentPosition();
                }
            }
            XYAlbums xyAlbums = parseXYAlbum();
            List<XYAudioEntity> playlist = getPlaylistFromTracks();
            XYPushAudioToDeviceManager.SingletonHolder.instance.notifyPushAudioCommonToDevice(xyAlbums, playlist, position);
        }
    }

    @Override
    public void updatePlayState(boolean isPlaying) {
        // isPlaying is ignored, so pausing never changes the label away from the fixed push text.
        tvCardRight.setText("推送全部");
    }
}
