/*
 * Keeps the top-news track list for a paged view. A TrackListViewModel fixed to the top-news album
 * loads the pages and calls back into this class, which stores the tracks and forwards them as
 * plain lists to a nested TrackListNavigator. The first page replaces the stored list and later
 * pages are appended to it. setNavigator must be called before any load, because every callback
 * goes straight to mNavigator.
 */
package com.jaltalor.platform.component.myfm.viewmodel;

import com.jaltalor.platform.Constants;
import com.jaltalor.platform.http.bean.xmlyres.TrackPage;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.viewmodel.album.TrackListViewModel;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条数据
 */
public class TopNewsViewModel implements com.jaltalor.platform.viewmodel.album.TrackListNavigator {

    public TrackListViewModel trackListViewModel;
    public List<Track> tracks;
    public TrackListNavigator mNavigator;

    public TopNewsViewModel(SubscriptionEnable subscriptionEnable) {
        trackListViewModel = new TrackListViewModel(subscriptionEnable, this);
        trackListViewModel.setAlbumId(Constants.TOP_NEWS_ALBUM_ID);
    }

    public TrackListViewModel getTrackListViewModel() {
        return trackListViewModel;
    }

    /**
     * A non-empty stored list is shown again without a request; a null or empty list triggers a
     * network load.
     */
    public void loadFirstPage() {
        if (null == tracks || tracks.isEmpty()) {
            trackListViewModel.loadFirstPage();
        } else {
            mNavigator.showAdapterView(tracks);
        }
    }

    public void loadNextPage() {
        trackListViewModel.loadNextPage();
    }

    @Override
    public void refreshAdapter(TrackPage trackPage) {
        // Appends the page to the stored list but forwards only the new page's tracks.
        tracks.addAll(trackPage.getTracks());
        mNavigator.refreshAdapter(trackPage.getTracks());
    }

    public void setNavigator(TrackListNavigator navigator) {
        this.mNavigator = navigator;
    }

    @Override
    public void showAdapterView(TrackPage trackPage) {
        tracks = trackPage.getTracks();
        // A null page becomes an empty list so that a later addAll in refreshAdapter, and the
        // cache check in loadFirstPage, work on the next call.
        if (null == tracks) {
            tracks = new ArrayList<>();
        }
        mNavigator.showAdapterView(tracks);
    }

    @Override
    public void showListNoMoreLoading() {
        mNavigator.showListNoMoreLoading();
    }

    @Override
    public void showLoadFailedView(String error) {
        mNavigator.showLoadFailedView(error);
    }

    /**
     * Shares its name with the imported album navigator, which is why the implements clause spells
     * that one out in full; this one passes List<Track> instead of TrackPage.
     */
    public interface TrackListNavigator {

        void showAdapterView(List<Track> trackList);

        void showListNoMoreLoading();

        void showLoadFailedView(String error);

        void refreshAdapter(List<Track> trackList);
    }
}
