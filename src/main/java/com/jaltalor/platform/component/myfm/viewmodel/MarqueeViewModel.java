/*
 * Supplies the marquee strip with items built from the first page of the top-news album, and
 * caches them. loadData answers from the cache when it holds any item. Otherwise it asks a
 * TrackListViewModel for the first page, converts each Track to a MarqueeBean and reports the list
 * through Navigator, or passes the error string on when loading fails.
 */
package com.jaltalor.platform.component.myfm.viewmodel;

import com.jaltalor.platform.Constants;
import com.jaltalor.platform.component.myfm.view.MyFMView;
import com.jaltalor.platform.http.bean.xmlyres.TrackPage;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.viewmodel.album.TrackListNavigator;
import com.jaltalor.platform.viewmodel.album.TrackListViewModel;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 我的电台marqueeView数据
 */
public class MarqueeViewModel {
    public final SubscriptionEnable subscriptionEnable;
    public final Navigator navigator;

    /**
     * Filled by the first successful load; a page with no tracks leaves an empty list, so the next
     * loadData fetches again instead of answering from the cache.
     */
    public List<MyFMView.MarqueeBean> marqueeBeans;

    public MarqueeViewModel(SubscriptionEnable subscriptionEnable, Navigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public void loadData() {
        if (null != marqueeBeans && marqueeBeans.size() > 0) {
            navigator.onRefresh(marqueeBeans);
            return;
        }
        TrackListViewModel trackListViewModel = new TrackListViewModel(subscriptionEnable, new TrackListNavigator() {
            @Override
            public void showAdapterView(TrackPage trackPage) {
                List<Track> tracks = trackPage.getTracks();
                // Each bean takes the track's numeric data id as a string and the track title; the
                // third argument is the constant 1 for every item.
                marqueeBeans = ConverterManager.parseToList(new Converter<Track, MyFMView.MarqueeBean>() {
                    @Override
                    public MyFMView.MarqueeBean convert(Track track) {
                        return new MyFMView.MarqueeBean(String.valueOf(track.getDataId()), track.getTrackTitle(), 1);
                    }
                }, tracks);
                navigator.onRefresh(marqueeBeans);
            }

            @Override
            public void showLoadFailedView(String error) {
                navigator.onFailure(error);
            }

            @Override
            public void showListNoMoreLoading() {

            }

            // A later page also goes through showAdapterView, so it replaces the cached list
            // rather than appending to it.
            @Override
            public void refreshAdapter(TrackPage trackPage) {
                showAdapterView(trackPage);
            }
        });
        trackListViewModel.setAlbumId(Constants.TOP_NEWS_ALBUM_ID);
        trackListViewModel.loadFirstPage();
    }

    public interface Navigator {
        void onRefresh(List<MyFMView.MarqueeBean> marqueeBeans);

        void onFailure(String error);
    }
}
