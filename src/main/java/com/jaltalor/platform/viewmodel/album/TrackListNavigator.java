package com.jaltalor.platform.viewmodel.album;

import com.jaltalor.platform.http.bean.xmlyres.TrackPage;

/**
 * What a track list shows as its pages of tracks load.
 */
public interface TrackListNavigator {
    void showAdapterView(TrackPage trackPage);

    void refreshAdapter(TrackPage trackPage);

    void showListNoMoreLoading();

    void showLoadFailedView(String msg);
}
