/*
 * Loads pages of a paid album and marks each track with how it may be played. loadData builds a
 * PayTrackListViewModel whose navigator first settles whether the album is free for VIP users and
 * then hands the tracks to showSuccessView. There the tracks are converted using the
 * comma-separated free track ids kept in the playlist page's extra text. The result then goes
 * through the base class's success path.
 */
package com.jaltalor.platform.utils.pageloader;

import android.text.TextUtils;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.viewmodel.album.pay.BatchGetPaidAlbumsViewModel;
import com.jaltalor.platform.viewmodel.album.pay.PayTrackListNavigator;
import com.jaltalor.platform.viewmodel.album.pay.PayTrackListViewModel;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PayAlbumPlaylistLoader extends BasePlaylistLoader {

    @Override
    public void loadData(final int pageIndex, final boolean head) {
        final String albumId = playlistPage.getPlaylistValue();
        PayTrackListViewModel viewModel = new PayTrackListViewModel(singleSubscriptionEnable,
                new VipTrackListNavigator(playlistPage, singleSubscriptionEnable, albumId) {

                    @Override
                    public void showLoadFailedView(String error) {
                        callLoadFailure(error);
                    }

                    @Override
                    public void showSuccessView(List<Track> trackList, boolean isVipFreeAlbum) {
                        String freeIds = PayAlbumPlaylistLoader.this.playlistPage.getExtraText();
                        List<Playable> playableList = ConverterManager.parseToList(
                                new PayTrackToPlayableConverter(null, freeIds, isVipFreeAlbum), trackList);
                        callLoadSuccess(playableList, pageIndex, head);
                    }
                });
        viewModel.setAlbumId(albumId);
        viewModel.loadData(pageIndex);
    }

    /**
     * Parses ids such as "12, 34,x". Spaces are removed to give "12,34,x", and the set becomes
     * {12, 34}; entries that are not numbers are logged and skipped. A null input gives an empty
     * set.
     */
    public static Set<Long> parseFreeTrackSet(String freeIds) {
        Set<Long> freeSet = new HashSet<>();
        if (freeIds == null) {
            return freeSet;
        }
        String[] arrIds = freeIds.replace(" ", "").split(",");
        for (String id : arrIds) {
            try {
                freeSet.add(Long.valueOf(id));
            } catch (NumberFormatException e) {
                Logger.i("PayAlTAG", "HasPayPage()", e);
            }
        }
        return freeSet;
    }

    /**
     * Adds play rules to the base track conversion. The free id set is parsed once per converter,
     * that is, once per loaded page.
     */
    public static class PayTrackToPlayableConverter extends TrackToPlayableConverter {

        public final boolean vipFreeAlbum;
        public final Set<Long> freeTrackSet;

        public PayTrackToPlayableConverter(String clientOsType, String freeIds, boolean vipFreeAlbum) {
            super(clientOsType);
            freeTrackSet = parseFreeTrackSet(freeIds);
            this.vipFreeAlbum = vipFreeAlbum;
        }

        /**
         * The rules are checked in order and the first match wins. Authorized tracks get type
         * 4096, then tracks of a VIP-free album get 4100, both with the id as url. Listed free
         * tracks get 0 or 4098. Everything else gets 4097 and keeps the url from the base
         * conversion.
         */
        @Override
        public Playable convert(Track track) {
            Playable playable = super.convert(track);
            if (track.isAuthorized()) {
                playable.setType(4096);
                playable.setUrl(playable.getId());
            } else if (vipFreeAlbum) {
                playable.setType(4100);
                playable.setUrl(playable.getId());
            } else if (freeTrackSet.contains(track.getDataId())) {
                if (track.isFree() && !TextUtils.isEmpty(track.getValidPlayUrl())) {
                    playable.setType(0);
                    playable.setUrl(track.getValidPlayUrl());
                } else {
                    playable.setType(4098);
                    playable.setUrl(playable.getId());
                }
            } else {
                playable.setType(4097);
            }
            return playable;
        }
    }

    /**
     * Settles the album's VIP-free flag before passing tracks on. Subclasses supply only
     * showSuccessView and showLoadFailedView, because the other navigator callbacks are final.
     */
    public abstract static class VipTrackListNavigator implements PayTrackListNavigator {

        /**
         * Static, so a flag found for an album is reused by every navigator and loader for the
         * rest of the process.
         */
        public static Map<String, Boolean> albumVipCache = new HashMap<>();
        public final PlaylistPage playlistPage;
        public final String albumId;
        public final SubscriptionEnable subscriptionEnable;

        public VipTrackListNavigator(PlaylistPage playlistPage, SubscriptionEnable subscriptionEnable, String albumId) {
            this.playlistPage = playlistPage;
            this.subscriptionEnable = subscriptionEnable;
            this.albumId = albumId;
        }

        @Override
        public final void showListNoMoreLoading() {
        }

        @Override
        public final void refreshAdapter(List<Track> trackList) {
            showAdapterView(trackList);
        }

        @Override
        public final void showLoadSuccessView() {
        }

        /**
         * Non-VIP users skip the lookup and always get false. For VIP users a cached flag is used
         * at once. Otherwise the paid-album lookup runs under the same subscription holder, caches
         * the answer and delivers it, or reports its error as a load failure.
         */
        @Override
        public final void showAdapterView(final List<Track> trackList) {
            if (!UserManager.isVipUser()) {
                showSuccessView(trackList, false);
                return;
            }
            String playlistValue = playlistPage.getPlaylistValue();
            Boolean isVipFree = albumVipCache.get(playlistValue);
            if (isVipFree != null) {
                showSuccessView(trackList, isVipFree);
            } else {
                new BatchGetPaidAlbumsViewModel(subscriptionEnable, new BatchGetPaidAlbumsViewModel.Navigator() {
                    @Override
                    public void showPaySuccessView(Album album) {
                        albumVipCache.put(VipTrackListNavigator.this.albumId, album.isVipFree());
                        VipTrackListNavigator.this.showSuccessView(trackList, album.isVipFree());
                    }

                    @Override
                    public void showLoadingFailedView(String error) {
                        VipTrackListNavigator.this.showLoadFailedView(error);
                    }
                }).loadFreeAlbums(albumId);
            }
        }

        public abstract void showSuccessView(List<Track> trackList, boolean isVipFreeAlbum);
    }
}
