/*
 * Sends a play-history entry to one of three places: the player screen that is already open, an
 * album detail screen, or straight into playback. nav checks for the current album first, then the
 * SDK and page mode, then whether the album is paid. Free albums load their last-played tracks
 * through a view model. Paid albums first fetch the album record, then the tracks, in one chained
 * request. Both playback paths give a one-page playlist to the shared player manager, jump to the
 * saved track and second, and then open the player screen.
 */
package com.jaltalor.platform.utils

import android.util.Log

import androidx.fragment.app.Fragment

import com.jaltalor.platform.JaltalorPlatform
import com.jaltalor.platform.http.HttpClient
import com.jaltalor.platform.http.bean.net.res.pay.LastPlayTracks
import com.jaltalor.platform.http.bean.net.user.PlayHistoryDetail
import com.jaltalor.platform.http.bean.xmlyres.album.Album
import com.jaltalor.platform.http.bean.xmlyres.track.Track
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager
import com.jaltalor.platform.player.audio.entity.PlayerExtra
import com.jaltalor.platform.player.audio.entity.PlaylistLoader
import com.jaltalor.platform.player.audio.entity.PlaylistPage
import com.jaltalor.platform.sdk.exception.ServerException
import com.jaltalor.platform.sdk.impl.MainUIManager
import com.jaltalor.platform.ui.activity.MusicPlayerActivity
import com.jaltalor.platform.ui.base.BaseFragment
import com.jaltalor.platform.user.UserManager
import com.jaltalor.platform.utils.pageloader.PayAlbumPlaylistLoader
import com.jaltalor.platform.utils.router.FragmentRouter
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter
import com.jaltalor.platform.viewmodel.album.GetLastPlayTrackViewModel

import com.jaltalor.rxcore.Observable
import com.jaltalor.rxcore.common.CommonObserver
import com.jaltalor.rxcore.functions.Func1

object FMUtil {

    const val TAG = "FMUtil"

    /**
     * Any exception thrown here is printed and logged, not rethrown, so the caller sees no error.
     * Exceptions raised later in the asynchronous callbacks are not caught here.
     */
    fun nav(activity: BaseFragment<*>, playHistories: PlayHistoryDetail.PlayHistories) {
        try {
            // If this album is already loaded in the player, the player screen is reopened with
            // the flag true and nothing is reloaded, so the current position is kept.
            if (isCurrentAlbum(playHistories.albumId.toString())) {
                NavigationHelper.startMusicPlayerActivity(
                        activity.activity, true)
                return
            }
            // In Push mode or main-page mode, a detail screen opens instead of playback. Paid
            // albums get the pay-detail fragment, which also takes the album title.
            if (JaltalorPlatform.sdkMode == JaltalorPlatform.SDKMode.Push
                    || MainUIManager.isMainPageMode()) {
                val payAlbumDetailFragment: Fragment = if (playHistories.isPaid)
                    FragmentRouter.SingletonHolder.instance.getPayAlbumDetailFragment(activity.activity, playHistories.albumId.toString(), playHistories.albumCoverUrl, playHistories.albumTitle)
                else
                    FragmentRouter.SingletonHolder.instance.getAlbumDetailFragment(activity.activity, playHistories.albumId.toString(), playHistories.albumCoverUrl)
                NavigationHelper(activity.activity).startFragment(payAlbumDetailFragment)
                return
            }
            if (playHistories.isPaid) {
                playPayAlbum(activity, playHistories)
            } else {
                playFreeAlbum(activity, playHistories)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "nav: " + e.message)
        }

    }

    /**
     * The view model reports back through showAdapterView or showLoadFailedView. Set the album and
     * track ids before loadData.
     */
    private fun playFreeAlbum(activity: BaseFragment<*>, playHistories: PlayHistoryDetail.PlayHistories) {
        val model = GetLastPlayTrackViewModel(activity, object : GetLastPlayTrackViewModel.Navigator {
            override fun showAdapterView(trackPage: LastPlayTracks) {
                if (trackPage.tracks == null || trackPage.tracks.isEmpty()) showLoadFailedView()
                else {
                    // Only one page has been loaded, so the start and end page indexes are both
                    // set to the current page.
                    val page = PlaylistPage(trackPage.totalCount, trackPage.totalPage)
                            .setStartPageIndex(trackPage.currentPage)
                            .setEndPageIndex(trackPage.currentPage)
                            .setPageId(PlaylistLoader.TYPE_ALBUM, playHistories.albumId.toString())
                    val manager = FxPlayerManager.getInstance(activity.context)
                    // setPlaylist must run before skipTo and seekTo so that both act on the new
                    // list.
                    manager.setPlaylist(ConverterManager.parseToList(TrackToPlayableConverter(playHistories.albumCoverUrl), trackPage.tracks),
                            PlayerExtra(trackPage.tracks[0].album, page, playHistories.albumId.toString(), PlayerExtra.TYPE_ALBUM))
                    manager.skipTo(findPositionByTrackId(trackPage.tracks, playHistories.trackId))
                    // breakSecond is in seconds and is converted to milliseconds. For example, 90
                    // becomes 90000.
                    manager.seekTo(playHistories.breakSecond * 1000)
                    NavigationHelper.startMusicPlayerActivity(activity.activity, false)
                }
            }

            override fun showLoadFailedView() {
                ToastUtil.showToast("播放失败")
            }
        })
        model.setAlbumId(playHistories.albumId.toString())
        model.setTrackId(playHistories.trackId.toString())
        model.loadData()
    }

    private fun playPayAlbum(activity: BaseFragment<*>, playHistories: PlayHistoryDetail.PlayHistories) {
        // This one-element array carries the album from the flatMap function to onNext. It is
        // filled before the tracks request is made.
        val albums = arrayOfNulls<Album>(1)
        activity.addSubscription(
                HttpClient.Builder.getResPayAlbumService()
                        .openPayBatchGetPaidAlbums(playHistories.albumId.toString())
                        .flatMap(object : Func1<List<Album>, Observable<LastPlayTracks>> {
                            @Throws(Exception::class)
                            override fun call(albumList: List<Album>): Observable<LastPlayTracks> {
                                // An empty or null album list throws a ServerException with the
                                // invalid-album tip, so the tracks request is never made.
                                if (albumList == null || albumList.isEmpty()) {
                                    throw ServerException(Tips.getResString(com.jaltalor.platform.R.string.jaltalor_tip_invalid_album))
                                }
                                albums[0] = albumList[0]
                                return HttpClient.Builder.getUserPlayHistoryService()
                                        .tracksGetLastPlayTracks(playHistories.albumId.toString(), playHistories.trackId.toString(), 20)
                            }
                        })
                        .subscribeOnMainUI(object : CommonObserver<LastPlayTracks>() {
                            public override fun onNext(trackPage: LastPlayTracks) {
                                if (trackPage.tracks == null
                                        || trackPage.tracks.isEmpty()) {
                                    // An empty track page is handled the same way as a failure, by
                                    // showing the play-failed toast.
                                    onError("")
                                    return
                                }
                                MusicPlayerActivity.isPageShowing = true
                                val album = albums[0]
                                val page = PlaylistPage(trackPage.totalCount, trackPage.totalPage)
                                        .setStartPageIndex(trackPage.currentPage)
                                        .setEndPageIndex(trackPage.currentPage)
                                        .setExtraText(album!!.freeTrackIds)
                                        .setPageId(2, playHistories.albumId.toString())
                                val manager = FxPlayerManager.getInstance(activity.context)
                                manager.setPlaylist(ConverterManager.parseToList(PayAlbumPlaylistLoader.PayTrackToPlayableConverter(playHistories.albumCoverUrl
                                        , album.freeTrackIds, UserManager.isVipUser() && albums[0]!!.isVipFree),
                                        trackPage.tracks), PlayerExtra(albums[0], page, playHistories.albumId.toString(), 6.toByte()))
                                manager.skipTo(findPositionByTrackId(trackPage.tracks, playHistories.trackId))
                                manager.seekTo(playHistories.breakSecond * 1000)
                                NavigationHelper.startMusicPlayerActivity(activity.activity, false)
                            }

                            public override fun onError(msg: String) {
                                ToastUtil.showToast("播放失败")
                            }
                        }))
    }

    /**
     * Scans the list from the start and returns the first index whose dataId matches. It returns 0
     * when no track matches or the list is empty, so playback then starts at the first track.
     */
    internal fun findPositionByTrackId(tracks: List<Track>, trackId: Long): Int {
        for (i in tracks.indices) {
            if (tracks[i].dataId == trackId) {
                return i
            }
        }
        return 0
    }

    /**
     * Builds a tag from the id and the type byte 1, then compares it with the player manager's
     * current album tag. Calling toString on the String argument leaves it unchanged.
     */
    fun isCurrentAlbum(channelId: String): Boolean {
        val tag = PlayerExtra.getTag(channelId.toString(), 1.toByte())
        val manager = FxPlayerManager.get()
        return tag == manager.currentAlbumTag
    }

}
