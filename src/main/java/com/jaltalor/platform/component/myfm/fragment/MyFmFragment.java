/*
 * Shows the private FM screen. On activity creation it sets the title and the weekday greeting,
 * registers the page listener, and loads channels through MyFmViewModel. On success it builds
 * FMPagerAdapter with an optional top news page, then one page per channel, links the tabs, and
 * picks the start page from its arguments or the player's current type. It serves as
 * ParentViewPager for the child pages and hands them lazily created view models that share one
 * subscription holder, which is destroyed with the view.
 */
package com.jaltalor.platform.component.myfm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.Constants;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.component.myfm.viewmodel.FmItemViewModel;
import com.jaltalor.platform.component.myfm.viewmodel.TopNewsViewModel;
import com.jaltalor.platform.databinding.JaltalorFragmentMyFmBinding;
import com.jaltalor.platform.http.bean.net.myfm.FmChannel;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.viewmodel.myfm.MyFmViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyFmFragment extends BaseFragment<JaltalorFragmentMyFmBinding> implements StatusBarCompat.StatusFontIcon, BaseItemFragment.ParentViewPager {
    /**
     * Passed to both view models and destroyed in onDestroyView.
     */
    public SimpleSubscriptionEnable subscriptionEnable = new SimpleSubscriptionEnable();
    public List<FmChannel.Channel> channelBeanList;
    public TopNewsViewModel topNewsViewModel;
    public FmItemViewModel fmItemViewModel;
    /**
     * Looks pages up in the adapter's cache of instantiated fragments. It returns null before the
     * adapter exists or for pages not instantiated.
     */
    public BaseItemFragment.ParentChangeListener parentViewPager = new BaseItemFragment.ParentChangeListener() {
        @Override
        public Fragment getFragment(int position) {
            if (null != pagerAdapter) {
                return pagerAdapter.getFragment(position);
            }
            return null;
        }
    };
    public FMPagerAdapter pagerAdapter;
    public boolean showTopNews = true;

    /**
     * Subtracts the top news tab to get a channel index. With top news shown, position 3 reads
     * channel 2, and position 0 gives null.
     */
    public String getPageImgUrl(int position) {
        position = position - getTabOffset();
        if (null != channelBeanList && position >= 0 && position < channelBeanList.size()) {
            return channelBeanList.get(position).getCoverUrl();
        }
        return null;
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_my_fm;
    }

    public void initViewPager(List<FmChannel.Channel> data) {
        // Defaults to true when absent; arguments must be set, as getInstance does.
        showTopNews = getArguments().getBoolean("showTopNews", true);
        String selectedTrackId = getArguments().getString("selectedTrackId");
        int pageType = getArguments().getInt("pageType");
        Logger.d("MyFmFragment", "initViewPager", selectedTrackId, pageType);

        pagerAdapter = new FMPagerAdapter(getChildFragmentManager());
        if (showTopNews) {
            // Type 1 makes getItem build a TopNewsFragment, with the selected track id as its
            // value.
            pagerAdapter.addFragment(1, selectedTrackId, "听头条");
        }

        for (FmChannel.Channel item : data) {
            // Any type other than 1 builds a MyFmItemFragment from the channel id.
            pagerAdapter.addFragment(2, item.getChannelId(), item.getChannelName());
        }

        bindingView.viewPager.setAdapter(pagerAdapter);
        bindingView.tabLayout.setupWithViewPager(bindingView.viewPager);

        // With pageType -1, the player decides the start page: news goes to page 0, and an FM item
        // goes to the channel matching the album tag, shifted by the tab offset. For example, a
        // match at channel 1 with top news shown selects page 2; with no match the pager stays
        // where it is.
        if (pageType == -1) {
            byte type = FxPlayerManager.get().getCurrentType();
            if (type == Constants.PLAY_TYPE_MY_FM_NEWS) {
                bindingView.viewPager.setCurrentItem(0);
            } else if (type == Constants.PLAY_TYPE_MY_FM_ITEM) {
                String tag = getCurrentAlbumTagValue();
                int index = findIndex(data, tag);
                if (index >= 0) {
                    bindingView.viewPager.setCurrentItem(index + getTabOffset());
                }
            }
        } else if (pageType == 1) {
            // pageType 1 opens the first page.
            bindingView.viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onDestroyView() {
        // Ends the subscriptions that both view models hold, together with the view.
        subscriptionEnable.destroySubscription();
        super.onDestroyView();
    }

    /**
     * A tag of the form "a___b" yields "b". A tag with no separator, or more than one, is returned
     * whole, and null stays null.
     */
    public String getCurrentAlbumTagValue() {
        String temporary = FxPlayerManager.get().getCurrentAlbumTag();
        if (null != temporary) {
            String[] splits = temporary.split("___");
            if (splits.length == 2) {
                temporary = splits[1];
            }
        }
        return temporary;
    }

    public FmItemViewModel getFmItemViewModel() {
        if (null == fmItemViewModel) {
            fmItemViewModel = new FmItemViewModel(subscriptionEnable);
        }
        return fmItemViewModel;
    }

    @Override
    public int getSelectedIndex() {
        return parentViewPager.getSelectedIndex();
    }

    /**
     * Returns the first channel whose id equals tag, or -1 for an empty tag, a null list or no
     * match.
     */
    private int findIndex(List<FmChannel.Channel> data, String tag) {
        if (!TextUtils.isEmpty(tag) && null != data) {
            for (int i = 0; i < data.size(); i++) {
                if (tag.equals(data.get(i).getChannelId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Depends on showTopNews, which keeps its default of true until initViewPager reads the
     * arguments.
     */
    private int getTabOffset() {
        return showTopNews ? 1 : 0;
    }

    private String getGreet() {
        // Hours 0–5 and 21–23 both give the same night greeting; 13:00, for example, falls in the
        // hour < 14 branch.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 6) {
            return "晚安";
        } else if (hour < 12) {
            return "上午好";
        } else if (hour < 14) {
            return "午安";
        } else if (hour < 18) {
            return "下午好";
        } else if (hour < 21) {
            return "晚上好";
        } else {
            return "晚安";
        }
    }

    public static MyFmFragment getInstance(String selectedTrackId, int pageType, boolean showTopNews) {
        MyFmFragment fragment = new MyFmFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selectedTrackId", selectedTrackId);
        bundle.putInt("pageType", pageType);
        bundle.putBoolean("showTopNews", showTopNews);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String getWeekday() {
        String[] days = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes this Sunday-first array.
        return days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    public void updateBgImage(String imgUrl) {
        // The same local drawable serves as both placeholder and error image, with a 500 ms
        // cross-fade.
        ImageLoader.with(getContext()).load(imgUrl).error(R.mipmap.jaltalor_bg_my_fm_1).placeholder(R.mipmap.jaltalor_bg_my_fm_1).crossFade(500).into(bindingView.ivBackground);
    }

    private void initTitleView() {
        CommonTitleView.TitleEntity entity = CommonTitleView.getWhiteTitleEntity("私人FM");
        entity.moreBtnResId = 0;
        bindingView.commonTitleView.render(entity);
        bindingView.commonTitleView.setActivity(getActivity());
    }

    private void initView() {
        bindingView.tvTime.setText(String.format("%s  %s", getWeekday(), getGreet()));
        bindingView.viewPager.addOnPageChangeListener(parentViewPager);
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        LoadingLayout loadingLayout = LoadingLayout.wrap(bindingView.viewPager);
        loadingLayout.setLoading(R.layout.jaltalor_loading_layout_loading_white);
        return loadingLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }
        initTitleView();
        // The page listener is registered before loadData, so it already observes the adapter that
        // is set later.
        initView();
        loadData();
    }

    private void loadData() {
        new MyFmViewModel(this, new MyFmViewModel.Navigator() {
            @Override
            public void onSuccess(List<FmChannel.Channel> channels) {
                // Content is shown before the pager is built from the received channels.
                getLoadingLayout().showContent();
                channelBeanList = channels;
                initViewPager(channels);
            }

            @Override
            public void onFailure(String msg) {
                getLoadingLayout().showError();
            }
        }).loadData();
    }

    /**
     * One view model is shared by all callers; each call sets the navigator it is given.
     */
    public TopNewsViewModel getTopNewsViewModel(TopNewsViewModel.TrackListNavigator trackListNavigator) {
        if (null == topNewsViewModel) {
            topNewsViewModel = new TopNewsViewModel(subscriptionEnable);
        }
        topNewsViewModel.setNavigator(trackListNavigator);
        return topNewsViewModel;
    }

    public static class FMPagerAdapter extends FragmentPagerAdapter {
        public final List<PageType> pageTypes = new ArrayList<>();
        public SparseArray<Fragment> fragments;

        public FMPagerAdapter(FragmentManager fm) {
            // Behavior 0 is FragmentPagerAdapter's user-visible-hint mode. getCount is 0 here
            // because no pages have been added yet.
            super(fm, 0);
            fragments = new SparseArray<>(getCount());
        }

        public void addFragment(int type, String mCatagory, String title) {
            pageTypes.add(new PageType(type, mCatagory, title));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Keeps the cache in line with live fragments, so getFragment returns null for
            // destroyed pages.
            fragments.remove(position);
        }

        @Override
        public int getCount() {
            return pageTypes.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its position, which child pages compare with the parent's selected
            // index.
            return pageTypes.get(position).type == 1 ? TopNewsFragment.getInstance(pageTypes.get(position).value, position) : MyFmItemFragment.getInstance(pageTypes.get(position).value, position);
        }

        public PageType getPageType(int position) {
            return pageTypes.get(position);
        }

        @Override
        public String getPageTitle(int position) {
            // Out-of-range positions give a null title.
            return position < pageTypes.size() && position >= 0 ? pageTypes.get(position).title : null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Caches the fragment that instantiateItem returns, whether newly built or one the
            // FragmentManager already held.
            fragments.put(position, fragment);
            return fragment;
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }
    }

    /**
     * type 1 marks the top news page and any other value a channel page; value is the track id or
     * channel id that getItem passes on.
     */
    public static class PageType {
        public int type;
        public String value;
        public String title;

        public PageType(int type, String value, String title) {
            this.type = type;
            this.value = value;
            this.title = title;
        }
    }


}
