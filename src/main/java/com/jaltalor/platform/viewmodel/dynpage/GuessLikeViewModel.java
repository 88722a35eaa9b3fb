/*
 * Builds the guess-like block of a dynamic page. loadGuessLike hands the album request to
 * AlbumsGuessLikeViewModel, passing the same subscriptionEnable so the owner can cancel it. On
 * success, updateGuessLike wraps the albums in page entities for the navigator; a failure goes to
 * showGuessLikeErrorView.
 */
package com.jaltalor.platform.viewmodel.dynpage;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.DividerEntity;
import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.dynamicpage.entity.SourceSort;
import com.jaltalor.platform.dynamicpage.entity.nav.GuessLike;
import com.jaltalor.platform.dynamicpage.entity.title.TitleEntity;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.viewmodel.album.AlbumGuessLikeNavigator;
import com.jaltalor.platform.viewmodel.album.AlbumsGuessLikeViewModel;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class GuessLikeViewModel {


    public final SubscriptionEnable subscriptionEnable;
    public GuessLikeNavigator navigator;
    public GuessLikeViewModel(SubscriptionEnable subscriptionEnable, GuessLikeNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public void loadGuessLike() {
        AlbumsGuessLikeViewModel vm = new AlbumsGuessLikeViewModel(subscriptionEnable, new AlbumGuessLikeNavigator() {
            @Override
            public void showLoadSuccessView(List<Album> albumList) {
                updateGuessLike(albumList);
            }

            @Override
            public void showLoadFailedView() {
                navigator.showGuessLikeErrorView();
            }
        });
        // The album count of 10 is set before the category-based load starts.
        vm.setLikeCount(10);
        vm.loadDataByCategory();
    }



    public void updateGuessLike(List<Album> albumList) {
        List<SimpleSourceSort> list = new ArrayList<>();
        // The entities go in display order: a divider built with 20, the title, then one GuessLike
        // holding the whole album list. setSourceSort tags all of them with SORT_GUESS_LIKE before
        // the navigator receives them.
        list.add(new DividerEntity(20));
        list.add(new GuessTitleEntity("猜你喜欢"));
        GuessLike bean = new GuessLike(albumList);
        list.add(bean);
        ChannelAdapter.setSourceSort(list, SourceSort.SORT_GUESS_LIKE);
        navigator.showGuessLikeViewList(list);
    }


    public interface GuessLikeNavigator {
        void showGuessLikeViewList(List<SimpleSourceSort> list);

        void showGuessLikeErrorView();
    }


    /**
     * Adds nothing to TitleEntity beyond giving this block's title its own type.
     */
    public class GuessTitleEntity extends TitleEntity {

        public GuessTitleEntity(String titleText) {
            super(titleText);
        }
    }
}
