/*
 * Keeps a contiguous window of loaded pages in a PlaylistPage and grows it by one page at either
 * end. init and setCallback must run first, because every method reads playlistPage and the result
 * paths call pageCallback. loadNextPage and loadPreviousPage pass the neighbouring page index to
 * the subclass's loadData, which fetches it and reports through callLoadSuccess or
 * callLoadFailure.
 */
package com.jaltalor.platform.utils.pageloader;

import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public abstract class BasePlaylistLoader implements PlaylistLoader {

    public PlaylistPage playlistPage;
    public PageCallback pageCallback;
    /**
     * Keeps only the latest subscription, cancelling the previous one.
     */
    public SubscriptionEnable singleSubscriptionEnable = new SubscriptionEnable() {
        private Subscription lastSubscription;

        @Override
        public void addSubscription(Subscription subscription) {
            // Every view model built by the subclasses registers here, so starting a new page load
            // unsubscribes the request still in flight before the new one is recorded.
            if (lastSubscription != null) {
                lastSubscription.unsubscribe();
                lastSubscription = null;
            }
            lastSubscription = subscription;
        }
    };

    @Override
    public void init(PlaylistPage playlistPage) {
        this.playlistPage = playlistPage;
    }

    @Override
    public void setCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    @Override
    public boolean hasNextPage() {
        return playlistPage.getEndPageIndex() < playlistPage.getTotalPage();
    }

    @Override
    public boolean hasPreviousPage() {
        // With startPageIndex 3, page 2 can still be prepended; at 1 nothing lies before it.
        return playlistPage.getStartPageIndex() > 1;
    }

    @Override
    public void loadNextPage() {
        if (!hasNextPage()) {
            return;
        }
        loadData(playlistPage.getEndPageIndex() + 1, false);
    }

    @Override
    public void loadPreviousPage() {
        if (!hasPreviousPage()) {
            return;
        }
        loadData(playlistPage.getStartPageIndex() - 1, true);
    }

    @Override
    public int getTotalCount() {
        return playlistPage.getTotalCount();
    }

    public void callLoadSuccess(List<Playable> playableList, int pageIndex, boolean head) {
        Logger.v("PlaylistLoader", "callLoadSuccess()", pageIndex, head, playableList == null ? "null" : playableList.size());
        // head means the page was loaded in front of the window, so only the start bound moves.
        // For example, with end 3, loading page 4 with head false sets end to 4.
        if (head) {
            playlistPage.setStartPageIndex(pageIndex);
        } else {
            playlistPage.setEndPageIndex(pageIndex);
        }
        // The bounds are updated before the callback runs, so hasNextPage or hasPreviousPage
        // called inside onLoadSuccess already sees the new page.
        FxPlayerManager.get().addPlaylist(head, playableList);
        pageCallback.onLoadSuccess(pageIndex, playableList);
    }

    public void callLoadFailure(String error) {
        Logger.v("PlaylistLoader", "callLoadFailure()", error);
        pageCallback.onLoadFailure();
    }

    public abstract void loadData(int pageIndex, boolean head);
}
