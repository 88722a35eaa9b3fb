/*
 * Turns the recommended subjects fetched by a wrapped RecommendBaseViewModel into an ordered list
 * of view entities for a channel page. The constructor adapts the base navigator so results come
 * back to aparseCommendList and errors pass straight to this navigator. For each kept subject it
 * adds a divider, a title entity and content rows, then applies the page's source sort and hands
 * the list to the navigator. loadRecommendData stores pageSort before starting the load, and that
 * value is read when results arrive, so loads should go through it rather than through the base
 * model directly.
 */
package com.jaltalor.platform.viewmodel.dynpage;

import android.text.TextUtils;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.DividerEntity;
import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.dynamicpage.entity.SourceSort;
import com.jaltalor.platform.dynamicpage.entity.recommend.RmdColumn1;
import com.jaltalor.platform.dynamicpage.entity.recommend.RmdColumn2;
import com.jaltalor.platform.dynamicpage.entity.title.RecommendTitleEntity;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * For: 推荐
 */
public class RecommendViewModel {
    public RecommendNavigator navigator;

    public final TemporaryProperty.ShowMode showMode;
    public RecommendBaseViewModel recommendBaseViewModel;

    public RecommendViewModel(SubscriptionEnable subscriptionEnable, final RecommendNavigator navigator,
                              TemporaryProperty.ShowMode showMode) {
        this.showMode = showMode;
        this.recommendBaseViewModel = new RecommendBaseViewModel(subscriptionEnable, new RecommendBaseViewModel.RecommendNavigator() {
            @Override
            public void parseCommendList(List<GetSubject.Entity> dataList) {
                aparseCommendList(dataList);
            }

            @Override
            public void showRecommendErrorView() {
                navigator.showRecommendErrorView();
            }
        });
        this.navigator = navigator;
    }

    private void aparseCommendList(List<GetSubject.Entity> dataList) {
        List<SimpleSourceSort> viewList = new ArrayList<>();
        // hasBabyInfo needs both a profile and a non-empty age tag, so showLogin and showComplete
        // are never both true; when showMode allows login display exactly one is true, otherwise
        // both are false.
        boolean hasBabyInfo = recommendBaseViewModel.babyInfo != null && !TextUtils.isEmpty(recommendBaseViewModel.babyInfo.getAgeTag());
        boolean showLogin = (recommendBaseViewModel.babyInfo == null || !hasBabyInfo) && showMode.isShowLogin();
        boolean showComplete = recommendBaseViewModel.babyInfo != null && hasBabyInfo && showMode.isShowLogin();
        // The title shows only the age tag, not the age-and-sex tag used for the request, and
        // falls back to the default tag.
        String showTag = hasBabyInfo ? recommendBaseViewModel.babyInfo.getAgeTag() : RecommendBaseViewModel.DEFAULT_RECOMMEND_TAG;
        // True only until the first subject that passes the filter, so only that subject's title
        // is built as the first.
        boolean firstHasTitle = true;
        for (GetSubject.Entity entity : dataList) {
            // For styles 1 to 3 with a type other than 0, 1 or 2 no list is checked, so such a
            // subject is kept.
            int styleId = entity.getStyleId();
            int type = entity.getType();
            // column styles are skipped when the list matching their type is empty
            if (styleId != 1 && styleId != 2 && styleId != 3
                    || ((type != SubjectViewModel.TYPE_SUBJECT_AUDIO || !CommonUtils.isNullOrEmpty(entity.getAudios()))
                    && (type != SubjectViewModel.TYPE_SUBJECT_ALBUM || !CommonUtils.isNullOrEmpty(entity.getAlbums()))
                    && (type != SubjectViewModel.TYPE_SUBJECT_PAY_ALBUM || !CommonUtils.isNullOrEmpty(entity.getPayAlbums())))) {
                //possible显示title
                viewList.add(new DividerEntity(30));
                // Styles 1 to 3 get a title marked true and two-per-row content; style 4 gets a
                // title marked false and one RmdColumn1; any other style still adds the divider
                // and clears firstHasTitle but adds no title or content.
                switch (styleId) {
                    case 1:
                    case 2:
                    case 3: {
                        viewList.add(new RecommendTitleEntity(entity, showTag, true, showLogin, showComplete, firstHasTitle));
                        parseRmdColumn2Style(viewList, entity);
                        break;
                    }
                    case 4: {
                        viewList.add(new RecommendTitleEntity(entity, showTag, false, showLogin, showComplete, firstHasTitle));
                        parseRmdColumn1Style(viewList, entity);
                        break;
                    }
                }
                firstHasTitle = false;
            }
        }
        // pageSort must already be set by loadRecommendData; the sort gets the whole list,
        // dividers and titles included.
        ChannelAdapter.setSourceSort(viewList, pageSort.getRecommend());
        navigator.showRecommendViewList(viewList);
    }

    private void parseRmdColumn1Style(List<SimpleSourceSort> viewList, GetSubject.Entity entity) {
        viewList.add(new RmdColumn1(entity));
    }

    /**
     * Hands the list matching the subject's type to CardViewModel.parseList with a group size of 2
     * and adds one RmdColumn2 per callback from its first two results; a type outside 0, 1 and 2,
     * such as the mixed-album type 6, adds no rows.
     */
    private void parseRmdColumn2Style(final List<SimpleSourceSort> viewList, GetSubject.Entity entity) {
        switch (entity.getType()) {
            case SubjectViewModel.TYPE_SUBJECT_AUDIO:
                CardViewModel.parseList(entity.getAudios(), GetSubject.Audio.class, 2, new CardViewModel.ListCallback<GetSubject.Audio>() {
                    @Override
                    public void onResult(GetSubject.Audio[] results, int totalPage) {
                        viewList.add(new RmdColumn2(results[0], results[1]));
                    }
                });
                break;
            case SubjectViewModel.TYPE_SUBJECT_ALBUM:
                CardViewModel.parseList(entity.getAlbums(), GetSubject.Albums.class, 2, new CardViewModel.ListCallback<GetSubject.Albums>() {
                    @Override
                    public void onResult(GetSubject.Albums[] results, int totalPage) {
                        viewList.add(new RmdColumn2(results[0], results[1]));
                    }
                });
                break;
            case SubjectViewModel.TYPE_SUBJECT_PAY_ALBUM:
                CardViewModel.parseList(entity.getPayAlbums(), GetSubject.PayAlbum.class, 2, new CardViewModel.ListCallback<GetSubject.PayAlbum>() {
                    @Override
                    public void onResult(GetSubject.PayAlbum[] results, int totalPage) {
                        viewList.add(new RmdColumn2(results[0], results[1]));
                    }
                });
                break;
        }
    }

    /**
     * Stores the sort first because aparseCommendList reads it when the response arrives.
     */
    public void loadRecommendData(SourceSort.PageSort pageSort) {
        this.pageSort = pageSort;
        recommendBaseViewModel.loadRecommendData();
    }

    public void setBabyInfo(BabyInfo babyInfo) {
        recommendBaseViewModel.setBabyInfo(babyInfo);
    }

    public SourceSort.PageSort pageSort;

    public interface RecommendNavigator {
        void showRecommendViewList(List<SimpleSourceSort> viewList);

        void showRecommendErrorView();
    }
}
