package com.jaltalor.platform.viewmodel.album.pay;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import java.util.List;

/**
 * What a paid album's track list shows as its pages load.
 */
public interface PayTrackListNavigator {
    void showLoadSuccessView();

    void showLoadFailedView(String msg);

    void showAdapterView(List<Track> list);

    void refreshAdapter(List<Track> list);

    void showListNoMoreLoading();
}
