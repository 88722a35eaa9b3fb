/*
 * Loads one page of an album's tracks into the player's playlist. Each call builds a new
 * TrackListViewModel that uses the playlist value as the album id. Its navigator turns the
 * returned TrackPage into Playables and reports through the base class's success or failure path.
 * Both refreshAdapter and showAdapterView deliver a page, so either route counts as success.
 */
package com.jaltalor.platform.utils.pageloader;

import com.jaltalor.platform.http.bean.xmlyres.TrackPage;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.viewmodel.album.TrackListNavigator;
import com.jaltalor.platform.viewmodel.album.TrackListViewModel;

import java.util.List;

public class AlbumPlaylistLoader extends BasePlaylistLoader {
    @Override
    public void loadData(int pageIndex, boolean head) {
        // Without a callback there is nowhere to report the result, so no request is made.
        if (pageCallback == null) {
            return;
        }
        TrackListViewModel viewModel = new TrackListViewModel(singleSubscriptionEnable, new TrackListNavigator() {
            @Override
            public void refreshAdapter(TrackPage trackPage) {
                showAdapterView(trackPage);
            }

            @Override
            public void showListNoMoreLoading() {
            }

            @Override
            public void showAdapterView(TrackPage trackPage) {
                List<Playable> playableList =
                        ConverterManager.parseToList(new TrackToPlayableConverter(null), trackPage.getTracks());
                AlbumPlaylistLoader.this.callLoadSuccess(playableList, pageIndex, head);
            }

            @Override
            public void showLoadFailedView(String error) {
                AlbumPlaylistLoader.this.callLoadFailure(error);
            }
        });
        viewModel.setAlbumId(playlistPage.getPlaylistValue());
        viewModel.loadData(pageIndex);
    }
}
