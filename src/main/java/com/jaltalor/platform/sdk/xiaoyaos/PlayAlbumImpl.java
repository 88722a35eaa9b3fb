/*
 * Starts album or track playback in the local player for the OS component and then opens the music
 * player screen. Each entry point loads tracks through a view model or HttpClient and converts
 * them to Playable with TrackToPlayableConverter. It then sets them as the playlist with a
 * PlayerExtra describing their source, skips to a start position and calls the StateCallback.
 * Empty results and load errors end in onFailure and leave the player untouched. The playlist is
 * set before skipTo because the index refers to the new list.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import android.app.Activity;
import android.content.Context;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.res.pay.LastPlayTracks;
import com.jaltalor.platform.http.bean.xmlyres.TrackPage;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.Announcer;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.viewmodel.album.GetLastPlayTrackViewModel;
import com.jaltalor.platform.viewmodel.album.TrackListNavigator;
import com.jaltalor.platform.viewmodel.album.TrackListViewModel;
import com.jaltalor.platform.xiaoyaos.EvtariaOSHolder;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class PlayAlbumImpl {

    /**
     * Only an Activity can start the player screen; any other Context is logged and ignored, and
     * the callers still report success.
     */
    public static void openMusicPlayer(Context originActivity) {
        if (originActivity instanceof Activity) {
            JaltalorPlatform.startMusicPlayerActivity((Activity) originActivity);
        } else {
            Logger.w("openMusicPlayer failure...", originActivity);
        }
    }

    public static void playMusicByAlbumId(String albumId, Context context, SubscriptionEnable subscriptionEnable, final EvtariaOSHolder.StateCallback callback) {
        // The navigator receives the album's first page and does all of the playback work there.
        TrackListViewModel listViewModel = new TrackListViewModel(subscriptionEnable, new TrackListNavigator() {
            @Override
            public void showAdapterView(TrackPage data) {
                if (data.getTracks() == null || data.getTracks().isEmpty()) {
                    callback.onFailure();
                    return;
                }
                FxPlayerManager playerManager = FxPlayerManager.get();
                ArrayList<Playable> playables = ConverterManager.parseToList(new TrackToPlayableConverter(null), data.getTracks());

                // Builds the album with the same field mapping as TrackPageToAlbumConverter.
                Album album = new Album();
                album.setId(data.getAlbumId());
                album.setAlbumTitle(data.getAlbumTitle());
                album.setAlbumIntro(data.getAlbumIntro());
                album.setIncludeTrackCount(data.getTotalCount());
                album.setPlayCount(data.getPlayCount());
                Announcer announcer = new Announcer();
                announcer.setNickname(data.getArtist());
                album.setAnnouncer(announcer);
                album.setCoverUrlLarge(data.getCoverUrlLarge());
                album.setCoverUrl(data.getCoverUrl());
                album.setCoverUrlMiddle(data.getCoverUrlMiddle());
                album.setCoverUrlSmall(data.getCoverUrlSmall());

                // Only page 1 has been loaded, so start and end page are both 1; the album's
                // totals and the album page id go with the playlist.
                PlaylistPage playlistPage = new PlaylistPage(data.getTotalCount(), data.getTotalPage());
                playlistPage.setStartPageIndex(1);
                playlistPage.setEndPageIndex(1);
                playlistPage.setPageId(PlaylistLoader.TYPE_ALBUM, String.valueOf(album.getId()));
                playerManager.setPlaylist(playables, new PlayerExtra(album, playlistPage, String.valueOf(album.getId()), PlayerExtra.TYPE_ALBUM));
                // Playback always starts at the first track of page 1.
                playerManager.skipTo(0);
                openMusicPlayer(context);
                callback.onSuccess();
            }

            // A refresh repeats the whole sequence, so the playlist is replaced, the player is
            // opened and onSuccess is called again.
            @Override
            public void refreshAdapter(TrackPage data) {
                showAdapterView(data);
            }

            @Override
            public void showListNoMoreLoading() {

            }

            @Override
            public void showLoadFailedView(String errMsg) {
                callback.onFailure();
            }
        });
        // The album id is set before loadFirstPage so that the first page request uses it.
        listViewModel.setAlbumId(albumId);
        listViewModel.loadFirstPage();
    }

    /**
     * Maps a TrackPage to an Album: id, title, intro, track count, play count, all cover sizes and
     * an Announcer whose nickname is the page's artist.
     */
    public static class TrackPageToAlbumConverter implements Converter<TrackPage, Album> {
        @Override
        public Album convert(TrackPage data) {
            Album album = new Album();
            album.setId(data.getAlbumId());
            album.setAlbumTitle(data.getAlbumTitle());
            album.setAlbumIntro(data.getAlbumIntro());
            album.setIncludeTrackCount(data.getTotalCount());
            album.setPlayCount(data.getPlayCount());
            Announcer announcer = new Announcer();
            announcer.setNickname(data.getArtist());
            album.setAnnouncer(announcer);
            album.setCoverUrlLarge(data.getCoverUrlLarge());
            album.setCoverUrl(data.getCoverUrl());
            album.setCoverUrlMiddle(data.getCoverUrlMiddle());
            album.setCoverUrlSmall(data.getCoverUrlSmall());
            return album;
        }
    }

    public static void playMusicByTrackId(String trackId, Context context, SubscriptionEnable subscriptionEnable, final EvtariaOSHolder.StateCallback callback) {
        // The trackId string goes to tracksGetBatch unchanged, and the request is registered with
        // subscriptionEnable so the caller can cancel it.
        subscriptionEnable.addSubscription(HttpClient.Builder.getResAlbumService().tracksGetBatch(trackId)
                .subscribeOnMainUI(new CommonObserver<List<Track>>() {
                    @Override
                    public void onError(String errMsg) {
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(List<Track> data) {
                        // A null or empty list is a failure, and the player is not changed.
                        if (data == null || data.isEmpty()) {
                            callback.onFailure();
                            return;
                        }
                        FxPlayerManager playerManager = FxPlayerManager.get();
                        ArrayList<Playable> playables = ConverterManager.parseToList(new TrackToPlayableConverter(null), data);
                        // These tracks carry no album or page data, so PlayerExtra gets a null
                        // album and the id -1.
                        playerManager.setPlaylist(playables, new PlayerExtra(null, String.valueOf(-1), PlayerExtra.TYPE_ALBUM));
                        playerManager.skipTo(0);
                        openMusicPlayer(context);
                        callback.onSuccess();
                    }
                }));
    }

    /**
     * 如果列表中没有对应的trackId，默认0
     */
    public static void playMusicSkip(String albumId, String trackId, Context context, SubscriptionEnable subscriptionEnable, final EvtariaOSHolder.StateCallback callback) {
        // The view model is given both the album id and the track id; the navigator plays whatever
        // page of tracks it returns.
        GetLastPlayTrackViewModel getLastPlayTrackViewModel = new GetLastPlayTrackViewModel(subscriptionEnable, new GetLastPlayTrackViewModel.Navigator() {
            @Override
            public void showAdapterView(LastPlayTracks data) {
                if (data.getTracks() == null || data.getTracks().isEmpty()) {
                    // A page with no tracks takes the same path as a load error.
                    showLoadFailedView();
                    return;
                }
                FxPlayerManager playerManager = FxPlayerManager.getInstance(context);
                // The playlist covers only the returned page, so start and end page are both its
                // current page; page 3 of 10 gives 3 to 3.
                PlaylistPage playlistPage = new PlaylistPage(data.getTotalCount(), data.getTotalPage()).setStartPageIndex(data.getCurrentPage()).setEndPageIndex(data.getCurrentPage()).setPageId(PlaylistLoader.TYPE_ALBUM, String.valueOf(albumId));
                // The album is taken from the page's first track.
                playerManager.setPlaylist(ConverterManager.parseToList(new TrackToPlayableConverter(null), data.getTracks()), new PlayerExtra(data.getTracks().get(0).getAlbum(), playlistPage, String.valueOf(albumId), PlayerExtra.TYPE_ALBUM));
                // trackId must parse as a long here; a non-numeric value makes Long.valueOf throw
                // inside the callback, so neither onSuccess nor onFailure is called.
                playerManager.skipTo(findPositionByTrackId(data.getTracks(), Long.valueOf(trackId)));
                openMusicPlayer(context);
                callback.onSuccess();
            }

            @Override
            public void showLoadFailedView() {
                callback.onFailure();
            }

            // Linear scan on getDataId: for data ids 11, 12, 13, track id 13 gives 2 and track id
            // 99 gives 0.
            private int findPositionByTrackId(List<Track> trackList, long trackId) {
                int size = trackList.size();
                for (int i = 0; i < size; i++) {
                    if (trackList.get(i).getDataId() == trackId) {
                        return i;
                    }
                }
                return 0;
            }
        });
        // Both ids are set before loadData starts the request.
        getLastPlayTrackViewModel.setAlbumId(albumId);
        getLastPlayTrackViewModel.setTrackId(trackId);
        getLastPlayTrackViewModel.loadData();
    }
}
