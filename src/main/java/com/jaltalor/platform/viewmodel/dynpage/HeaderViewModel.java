/*
 * Builds the list of header views shown above a dynamic channel page. loadHead picks which header
 * types to show from the show mode flags and the channel content, then orders them by descending
 * type value. For each type it takes the views cached in cacheHeadViewMap, or builds them through
 * getViewList and falls back to an IHeaderEx from the provider. Every returned view is re-rendered
 * with the current content and given a source sort value. The setters for list mode, main child
 * channel, baby profile and banner color only affect later loadHead calls, so they must be called
 * before it.
 */
package com.jaltalor.platform.viewmodel.dynpage;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltalor.platform.component.MyFMComponent;
import com.jaltalor.platform.dynamicpage.entity.BannerEntity;
import com.jaltalor.platform.dynamicpage.entity.BaseSourceSort;
import com.jaltalor.platform.dynamicpage.entity.DividerEntity;
import com.jaltalor.platform.dynamicpage.entity.HeaderViewDataAdapterEntity;
import com.jaltalor.platform.dynamicpage.entity.SourceSort;
import com.jaltalor.platform.dynamicpage.entity.nav.NavPageTen;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.dynamicpage.view.DividerView;
import com.jaltalor.platform.dynamicpage.view.SearchView;
import com.jaltalor.platform.dynamicpage.view.banner.BannerView;
import com.jaltalor.platform.dynamicpage.view.knowcard.KnowledgeCardView;
import com.jaltalor.platform.dynamicpage.view.nav.PageTenView;
import com.jaltalor.platform.dynamicpage.view.playhistory.PlayHistoryView;
import com.jaltalor.platform.dynamicpage.view.user.BabyFigureItemView;
import com.jaltalor.platform.dynamicpage.view.user.VipEntranceView;
import com.jaltalor.platform.dynamicpage.view.voice.VoiceDialogueView;
import com.jaltalor.platform.flavor.FlavorConfig;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelTop;
import com.jaltalor.platform.http.bean.net.user.PlayHistoryDetail;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.fragment.CustomView;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.platform.user.UserHandlerImpl;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.headviewintercept.HeaderViewProvider;
import com.jaltalor.platform.utils.headviewintercept.IHeaderEx;
import com.jaltalor.platform.viewmodel.dynpage.view.BaseMyFMView;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderViewModel {
    public final SubscriptionEnable subscriptionEnable;
    public Activity context;
    /**
     * Views per header type, kept across loadHead calls so the same view instances are reused and
     * only re-rendered; nothing in this class clears it.
     */
    public Map<Integer, List<View>> cacheHeadViewMap = new HashMap<>();
    /**
     * Header types for the current loadHead call; cleared and rebuilt on each call, then sorted
     * descending.
     */
    public List<Integer> showItem = new ArrayList<>();
    public ItemClick.ItemInnerClickListener innerClickListener;
    public VoiceDialogueView mVoiceDialogueView;
    /**
     * Passed to a banner only when it is first built; a banner already in the cache keeps the
     * color it was built with.
     */
    public int bannerBgColor = 0;
    /**
     * Position of the first BabyFigureItemView in the returned header list plus 2, or -1 when no
     * such view was returned.
     */
    public int babyProfilePosition = -1;
    public ChannelTop mChannelTop;
    public boolean isMainChildChannel = false;
    public boolean mIsListMode = false;
    public List<PlayHistoryDetail.PlayHistories> mPlayHistoriesList;
    /**
     * Gates the play history header; setShowBabyProfile only keeps it true when a user id or third
     * token is present.
     */
    public boolean showBabyProfile;

    public HeaderViewModel(Activity context, SubscriptionEnable subscriptionEnable,
                           ItemClick.ItemInnerClickListener innerClickListener) {
        this.context = context;
        this.innerClickListener = innerClickListener;
        this.subscriptionEnable = subscriptionEnable;
    }

    /**
     * Returns the header views in display order. Each call resets showItem and
     * babyProfilePosition, so the result reflects only this call's content and show mode.
     * channelTop and its result must be non-null, since both are dereferenced directly.
     */
    public List<View> loadHead(ChannelTop channelTop, TemporaryProperty.ShowMode showMode, HeaderViewProvider headerViewProvider, List<PlayHistoryDetail.PlayHistories> playHistoryEntities) {
        mChannelTop = channelTop;
        // Stored before rendering because renderView reads mPlayHistoriesList when filling a
        // PlayHistoryView.
        mPlayHistoriesList= playHistoryEntities;
        ChannelTop.Content content = channelTop.getResult();
        showItem.clear();
        babyProfilePosition = -1;
        // Search needs all three conditions, so setMainChildChannel and setListMode must be called
        // first.
        if (isMainChildChannel && mIsListMode && showMode.isShowSearch()) {
           showItem.add(SourceSort.SORT_HEAD_SEARCH);
        }
        if (showMode.isShowBanner() && !CommonUtils.isNullOrEmpty(content.getBannerList())) {
            showItem.add(SourceSort.SORT_HEAD_BANNER);
        }
        if (showBabyProfile && null != playHistoryEntities && !playHistoryEntities.isEmpty())
            showItem.add(SourceSort.SORT_HEAD_PLAY_HISTORY);
        // The VIP entry needs both the show mode flag and a VIP authorization reported by
        // TemporaryProperty.
        if (showMode.isShowVip() && TemporaryProperty.getInstance(getContext()).hasAuthVIP())
            showItem.add(SourceSort.SORT_HEAD_VIP);
        if (showMode.isShowNavigator() && !CommonUtils.isNullOrEmpty(content.getNavigationList()))
            showItem.add(SourceSort.SORT_HEAD_NAV);
        // My FM is added without checking channel content; parseMyFMList yields an empty list when
        // no component exists.
        if (showMode.isShowMyFm()) {
            showItem.add(SourceSort.SORT_HEAD_MY_FM);
        }
        if (showMode.isShowKnowledgeCard() && content.getKnowledgeCard() != null) {
            showItem.add(SourceSort.SORT_HEAD_KNOWLEDGE);
        }

        // Descending order puts a larger type constant first, e.g. types valued 300 and 100 are
        // iterated as 300, then 100.
        Collections.sort(showItem, (o1, o2) -> o2 - o1);
        Logger.v("HeaderVM loadHead() showItem = ", showItem);
        List<View> viewList;
        List<View> headerViews = new ArrayList<>();
        for (final int type : showItem) {
            viewList = cacheHeadViewMap.get(type);
            // On a cache miss the built list is cached, an empty one included. A null result is
            // stored too, but since get then returns null again, that type is built anew on the
            // next call.
            if (null == viewList) {
                viewList = getViewList(type);
                // The IHeaderEx is asked only when getViewList returns null for this type; an
                // empty list does not fall through to it.
                if (null == viewList && headerViewProvider != null) {
                    IHeaderEx headerEx = headerViewProvider.getIHeaderExListener();
                    if (headerEx != null) {
                        viewList = headerEx.getHeaderView(getContext(), type, mChannelTop);
                    }
                }
                cacheHeadViewMap.put(type, viewList);
            }
            Logger.v("HeaderVM loadHead() for viewList = ", viewList);
            if (viewList != null) {
                int position = 0;
                for (View view : viewList) {
                    // Cached views are rendered again on every call so they show the current
                    // content; the position passed is always 0.
                    renderView(0, view, content);
                    // Only the first BabyFigureItemView sets the position, e.g. if headerViews
                    // already holds 3 views when it is added, babyProfilePosition becomes 5.
                    if (babyProfilePosition == -1 && view instanceof BabyFigureItemView) {
                        babyProfilePosition = headerViews.size() + 2;
                    }
                    ((BaseSourceSort) view).setSourceSort(type + position++);
                    headerViews.add(view);
                }
            }
        }
        return headerViews;
    }

    /**
     * Maps a header type to newly built views; returns null for types it does not handle, which
     * lets loadHead ask the IHeaderEx instead.
     */
    private List<View> getViewList(int type) {
        switch (type) {
            // search
            case SourceSort.SORT_HEAD_SEARCH:
                return createSearchView();

            // banner
            case SourceSort.SORT_HEAD_BANNER:
                return parseBannerList();

            // navigation
            case SourceSort.SORT_HEAD_NAV:
                return parseNavigationList();

            // custom text view
            case SourceSort.SORT_HEAD_TEST:
                return TextCustomView();

            // baby profile (play history)
            case SourceSort.SORT_HEAD_PLAY_HISTORY:
                return createPlayHistoryView();

            // baby figure
            case SourceSort.SORT_HEAD_BABY_PROFILE:
                return createBabyFigureView();

            // vip entrance
            case SourceSort.SORT_HEAD_VIP:
                return createVIPView();
            // voice dialogue
            case SourceSort.SORT_HEAD_VOICE_DIALOGUE_VIEW:
                return createVoiceDialogueView();

            // my FM
            case SourceSort.SORT_HEAD_MY_FM:
                return parseMyFMList();

            // knowledge card
            case SourceSort.SORT_HEAD_KNOWLEDGE:
                return parseKnowledgeCard();

            default:
                return null;
        }
    }

    /**
     * Fills a view with data according to its concrete class; other classes, such as dividers and
     * the search view, are left as built. Banner, navigation and knowledge card read the given
     * content, while the play history view reads mPlayHistoriesList.
     */
    private void renderView(int position, View view, ChannelTop.Content content) {
        if (view instanceof BannerView) {
            ((BannerView) view).renderItem(position, new BannerEntity(content.getBannerList()));
        } else if (view instanceof PageTenView) {
            ((PageTenView) view).renderItem(position, new NavPageTen(content.getNavigationList()));
        } else if (view instanceof BabyFigureItemView) {
            ((BabyFigureItemView) view).renderItem();
        } else if (view instanceof KnowledgeCardView) {
            ((KnowledgeCardView) view).renderItem(position, content.getKnowledgeCard());
        } else if (view instanceof BaseMyFMView) {
            ((BaseMyFMView) view).renderItem(context);
        } else if (view instanceof VoiceDialogueView) {
            ((VoiceDialogueView) view).renderItem(position, null);
        } else if (view instanceof VipEntranceView) {
            ((VipEntranceView) view).renderItem();
        } else if (view instanceof PlayHistoryView) {
            ((PlayHistoryView) view).renderItem(position, new HeaderViewDataAdapterEntity(mPlayHistoriesList));
        }
    }

    private Context getContext() {
        return context;
    }

    /**
     * Each builder below creates new view instances, sizes them through setLayoutParams and wires
     * innerClickListener with position 0.
     */
    private List<View> createSearchView() {
        List<View> views = new ArrayList<>();
        SearchView searchView = new SearchView(getContext());
        setLayoutParams(searchView);
        searchView.setItemClick(innerClickListener, 0);
        views.add(searchView);
        return views;
    }

    private List<View> TextCustomView() {
        List<View> views = new ArrayList<>();
        CustomView customView = new CustomView(getContext());
        setLayoutParams(customView);
        customView.setItemClick(innerClickListener, 0);
        views.add(customView);
        return views;
    }

    private List<View> parseBannerList() {
        List<View> views = new ArrayList<>();
        BannerView bannerView = new BannerView(getContext());
        bannerView.setBannerBgColor(bannerBgColor);
        setLayoutParams(bannerView);
        bannerView.setItemClick(innerClickListener, 0);
        views.add(bannerView);
        return views;
    }

    /**
     * The divider comes before the navigation grid and counts in the source sort numbering, so the
     * grid gets the type constant plus 1.
     */
    private List<View> parseNavigationList() {
        List<View> views = new ArrayList<>();
        DividerView dividerView = new DividerView(getContext());
        // Dividers are rendered once at creation because renderView does not handle DividerView.
        dividerView.renderItem(0, new DividerEntity());
        views.add(dividerView);
        PageTenView pageTenView = new PageTenView(getContext());
        setLayoutParams(pageTenView);
        pageTenView.setItemClick(innerClickListener, 0);
        views.add(pageTenView);
        return views;
    }

    private List<View> createPlayHistoryView() {
        List<View> views = new ArrayList<>();
        PlayHistoryView playHistoryView = new PlayHistoryView(getContext());
        setLayoutParams(playHistoryView);
        playHistoryView.setItemClick(innerClickListener, 0);
        views.add(playHistoryView);
        return views;
    }

    private List<View> createBabyFigureView() {
        List<View> views = new ArrayList<>();
        DividerView dividerView = new DividerView(getContext());
        dividerView.renderItem(0, new DividerEntity());
        views.add(dividerView);
        BabyFigureItemView babyFigureItemView = new BabyFigureItemView(getContext());
        setLayoutParams(babyFigureItemView);
        babyFigureItemView.setItemClick(innerClickListener, 0);
        views.add(babyFigureItemView);
        return views;
    }

    private List<View> createVIPView() {
        List<View> views = new ArrayList<>();
        DividerView dividerView = new DividerView(getContext());
        dividerView.renderItem(0, new DividerEntity());
        views.add(dividerView);
        VipEntranceView vipEntranceView = new VipEntranceView(getContext());
        setLayoutParams(vipEntranceView);
        vipEntranceView.setItemClick(innerClickListener, 0);
        views.add(vipEntranceView);
        return views;
    }

    private List<View> createVoiceDialogueView() {
        List<View> views = new ArrayList<>(4);
        // Kept in a field so getVoiceDialogueView returns the view built for the header.
        mVoiceDialogueView = new VoiceDialogueView(getContext());
        setLayoutParams(mVoiceDialogueView);
        mVoiceDialogueView.setItemClick(innerClickListener, 0);
        views.add(mVoiceDialogueView);
        return views;
    }

    /**
     * Returns an empty list, not null, when no MyFMComponent instance exists, so that empty list
     * is cached and the IHeaderEx is not asked.
     */
    private List<View> parseMyFMList() {
        List<View> views = new ArrayList<>();
        MyFMComponent myFMComponent = MyFMComponent.Instance.INSTANCE;
        if (null == myFMComponent)
            return views;

        BaseView baseMyFMView = myFMComponent.getMyFMView(getContext());
        baseMyFMView.setItemClick(innerClickListener, 0);
        views.add(baseMyFMView);

        return views;
    }

    private List<View> parseKnowledgeCard() {
        List<View> views = new ArrayList<>();
        DividerView dividerView = new DividerView(getContext());
        dividerView.renderItem(0, new DividerEntity());
        views.add(dividerView);
        KnowledgeCardView knowledgeCardView = getKnowledgeCardView(getContext());
        setLayoutParams(knowledgeCardView);
        knowledgeCardView.setItemClick(innerClickListener, 0);
        // The card registers its work with this model's SubscriptionEnable.
        knowledgeCardView.setSubscriptionEnable(subscriptionEnable);
        views.add(knowledgeCardView);

        return views;
    }

    /**
     * Full width and wrapped height, as LinearLayout parameters.
     */
    public static void setLayoutParams(View view) {
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public int getBabyProfilePosition() {
        return babyProfilePosition;
    }

    /**
     * A true request survives only if a user id or a third token exists; with both null it becomes
     * false. The cast to UserHandlerImpl runs only when the uid is null, due to short-circuit &&,
     * and then needs that implementation.
     */
    public void setShowBabyProfile(boolean showBabyProfile){
        this.showBabyProfile = showBabyProfile;
        if(this.showBabyProfile){
            this.showBabyProfile &= !(UserHandler.Instance.INSTANCE.getUid() == null && ((UserHandlerImpl)UserHandler.Instance.INSTANCE).getXmlyThirdToken() == null);
        }
    }

    public ChannelTop getChannelTop() {
        return mChannelTop;
    }

    /**
     * Uses the flavor router's view when it returns one, which must be a KnowledgeCardView;
     * otherwise builds the default KnowledgeCardView.
     */
    public static KnowledgeCardView getKnowledgeCardView(Context context){
        View knowledgeCardView = FlavorConfig.getFlavorRouter().getKnowledgeCardView(context);
        if (knowledgeCardView != null) {
            return (KnowledgeCardView) knowledgeCardView;
        } else {
            return new KnowledgeCardView(context);
        }
    }

    public VoiceDialogueView getVoiceDialogueView() {
        return mVoiceDialogueView;
    }

    /**
     * Affects only banners built after this call, since cached banners are reused.
     */
    public void setBannerBgColor(int bannerBgColor) {
        this.bannerBgColor = bannerBgColor;
    }

    public void setListMode(boolean listMode) {
        mIsListMode = listMode;
    }

    public void setMainChildChannel(boolean mainChildChannel) {
        isMainChildChannel = mainChildChannel;
    }
}
