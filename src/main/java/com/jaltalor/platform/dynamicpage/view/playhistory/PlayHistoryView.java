/*
 * Shows the user's play histories as a horizontally paged banner, one page per entry, and keeps a
 * play or pause icon on the selected page in step with the shared audio player. renderItem stores
 * the list and hands it to the banner, whose BannerViewHolder builds each page and records its
 * status icon in mIvPlayStatusMap under the album id. Page selection and player track callbacks
 * look up the history at the selected index and set that album's icon to pause only when its album
 * is the player's current album and the player is playing. The player listener is added on attach
 * and removed on detach. Tapping a page or the "more" label sends an ItemClickModel through
 * callAdapterClick.
 */
package com.jaltalor.platform.dynamicpage.view.playhistory;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.dynamicpage.LocalLink;
import com.jaltalor.platform.dynamicpage.banner.MZBannerView;
import com.jaltalor.platform.dynamicpage.banner.holder.MZViewHolder;
import com.jaltalor.platform.dynamicpage.entity.BaseSourceSort;
import com.jaltalor.platform.dynamicpage.entity.HeaderViewDataAdapterEntity;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.http.bean.net.user.PlayHistoryDetail.PlayHistories;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.SimplePlayerListener;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.ResUnitUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 最近在听
 */
public class PlayHistoryView extends BaseView implements ItemRender<HeaderViewDataAdapterEntity>, BaseSourceSort {

    public static final String TAG = "PlayHistoryView";
    public MZBannerView mBanner;
    public TextView mTvMore;
    /**
     * List from the last renderItem call, or null before that or when the data held none; the
     * page, click and player callbacks all index into it.
     */
    public List<PlayHistories> mPlayHistories;
    /**
     * Index of the last selected banner page, written by onPageSelected and read by onTrackStart;
     * it starts at 0, so before any swipe the first entry is used.
     */
    public int mPosition;
    public int sourceSort;

    /**
     * Unlike onPageSelected, onTrackStart does not reset the other icons first; it only updates
     * the icon of the history at mPosition. onTrackStop resets every recorded icon to play.
     */
    public PlayerListener mPlayerListener = new SimplePlayerListener() {
        @Override
        public boolean onTrackStart() {
            FxPlayerManager manager = FxPlayerManager.getInstance(getContext());
            PlayHistories histories = CommonUtils.getSafeListPosition(mPlayHistories, mPosition);
            // A null result ends the callback and leaves all icons as they are.
            if (null == histories) return true;
            if (isCurrentAlbum(String.valueOf(histories.getAlbumId()))) {
                // Icons are keyed by album id, the same key onBind uses; a page that has not been
                // bound yet has no entry, hence the null check.
                ImageView view = (ImageView) mIvPlayStatusMap.get(histories.getAlbumId());
                if (view != null) {
                    view.setImageResource(manager.isPlaying() ? R.mipmap.jaltalor_ic_pause_nor : R.mipmap.jaltalor_vip_ic_play_nor);
                }
            }
            return true;
        }

        @Override
        public void onTrackStop() {
            restoreStatus();
        }
    };
    /**
     * Album id to status icon of the page bound for it. onBind adds entries and nothing removes
     * them, so a later page with the same album id replaces the earlier icon. The listener above
     * reads this field only inside its callbacks, which run after construction.
     */
    public HashMap<Long, View> mIvPlayStatusMap = new HashMap<>();

    public PlayHistoryView(Context context) {
        this(context, null);
    }

    public PlayHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_play_history_view;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    @Override
    public void initView() {
        mBanner = findViewById(R.id.banner_least_ting);
        mTvMore = findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);
        mBanner.setIndicatorVisible(false);
        // When the banner exposes its inner pager, it is given full width, a 110dp height and 5dp
        // side margins.
        ViewGroup viewPager = mBanner.getViewPager();
        initPagerListener();
        if (viewPager != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(110.0F));
            int dpToPx = CommonUtils.dpToPx(5.0F);
            layoutParams.setMargins(dpToPx, 0, dpToPx, 0);
            viewPager.setLayoutParams(layoutParams);
        }
    }

    private void initPagerListener() {
        mBanner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // mPosition is stored before the null check, so the player listener follows the
                // visible page even when no list has arrived.
                mPosition = position;
                FxPlayerManager manager = FxPlayerManager.getInstance(getContext());
                if (mPlayHistories == null) return;
                PlayHistories histories = CommonUtils.getSafeListPosition(mPlayHistories, position);
                // All icons go back to play before the check, so at most the selected page can
                // show pause. Example: moving from page 0 (album 7, playing, showing pause) to
                // page 1 (album 9, not current) turns album 7's icon to play, and the check for 9
                // fails, so every icon shows play.
                restoreStatus();
                if (null == histories) return;
                if (isCurrentAlbum(String.valueOf(histories.getAlbumId()))) {
                    ImageView view = (ImageView) mIvPlayStatusMap.get(histories.getAlbumId());
                    if (view != null) {
                        view.setImageResource(manager.isPlaying() ? R.mipmap.jaltalor_ic_pause_nor : R.mipmap.jaltalor_vip_ic_play_nor);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                if (null == mPlayHistories) return;
                // The banner position is used directly as the list index, and the chosen history
                // travels as the click extra with the FMOS_PLAY link.
                PlayHistories histories = mPlayHistories.get(position);
                ItemClickModel clickModel = new ItemClickModel(LocalLink.FMOS_PLAY, null, null);
                clickModel.setExtra(histories);
                callAdapterClick(mBanner, clickModel);
            }
        });
    }

    /**
     * Builds the player's album tag for this id and compares it case-insensitively with the
     * current album tag; it is static and uses FxPlayerManager.get() instead of a context.
     */
    public static boolean isCurrentAlbum(String albumId) {
        return PlayerExtra.getTag(albumId.toString(), PlayerExtra.TYPE_ALBUM)
                .equalsIgnoreCase(FxPlayerManager.get().getCurrentAlbumTag());
    }

    /**
     * Non-ImageView entries are skipped; every ImageView is set to the play image whatever its
     * album.
     */
    private void restoreStatus() {
        Collection<View> values = mIvPlayStatusMap.values();
        for (View value : values) {
            if (value instanceof ImageView) {
                ((ImageView) value).setImageResource(R.mipmap.jaltalor_vip_ic_play_nor);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // The "more" label opens the recent-play page and attaches a user-history event type to
        // the click.
        if (v.getId() == R.id.tv_more) {
            ItemClickModel clickModel = new ItemClickModel(LocalLink.CUSTOM_PAGE_BABY_RECENT_PLAY, null, null);
            EventCollection.Impl collection = new EventCollection.Impl();
            collection.setEventType(EventCollection.EVENT_TYPE_USER_HISTORY);
            clickModel.setEventCollection(collection);
            callAdapterClick(v, clickModel);
        }
    }

    @Override
    public void renderItem(int positon, HeaderViewDataAdapterEntity data) {
        Log.d(TAG, "renderItem() called with: position = [" + positon + "], data = [" + data + "]");
        // Unchecked cast of the entity data. A null list clears mPlayHistories but leaves the
        // banner's earlier pages in place, so selection and clicks then return early.
        List<PlayHistories> histories = (List<PlayHistories>) data.getData();
        mPlayHistories = histories;
        if (null != histories) {
            // The lambda supplies a fresh holder per page; start() is called only after the pages
            // are set.
            mBanner.setPages(histories, () -> new BannerViewHolder());
            mBanner.start();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FxPlayerManager manager = FxPlayerManager.getInstance(getContext());
        // Registration here and removal on detach keep the shared manager from calling back into a
        // view that is no longer in a window.
        manager.addListener(mPlayerListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FxPlayerManager manager = FxPlayerManager.getInstance(getContext());
        manager.removeListener(mPlayerListener);
    }

    /**
     * Non-static inner class, so onBind can write into the outer mIvPlayStatusMap; createView
     * caches the page's child views and onBind fills them.
     */
    private class BannerViewHolder implements MZViewHolder<PlayHistories> {
        public TextView mTvTitle;
        public TextView mTvMessage;
        public TextView mTvPlayDegree;
        public ImageView mIvPlayStatus;
        public ImageView mIvSongIcon;

        @Override
        public View createView(Context context) {
            // Inflated without a parent; the banner attaches the returned view itself.
            View inflate = LayoutInflater.from(context).inflate(R.layout.jaltalor_layout_recently_ting, null, false);
            mTvTitle = inflate.findViewById(R.id.tv_title);
            mTvMessage = inflate.findViewById(R.id.tv_message);
            mTvPlayDegree = inflate.findViewById(R.id.tv_play_degree);
            mIvPlayStatus = inflate.findViewById(R.id.iv_play_status);
            mIvSongIcon = inflate.findViewById(R.id.iv_icon);
            return inflate;
        }

        @Override
        public void onBind(Context context, int position, PlayHistories data) {
            Log.d(TAG, "onBind() called with: context = [" + context + "], position = [" + position + "], data = [" + data + "]");
            int dpToPx = CommonUtils.dpToPx(60.0F);
            // The cover URL goes to the base-class loader with a 5dp and two 60dp pixel values and
            // a square loading placeholder.
            isNotEmptyLoadCornersImageView(mIvSongIcon, data.getTrackCoverUrlMiddle(), 0, CommonUtils.dpToPx(5.0F), dpToPx, dpToPx, R.mipmap.jaltalor_loading_img_1_to_1);
            mIvPlayStatus.setTag(data.getAlbumId());
            // Tagging and mapping the icon by album id is what lets the page and player callbacks
            // find it later.
            mIvPlayStatusMap.put(data.getAlbumId(), mIvPlayStatus);
            mTvTitle.setText(data.getTrackTitle());
            mTvMessage.setText(data.getAlbumTitle());
            // Shows "播放至" (played to) followed by breakSecond as formatted by parseDuration.
            mTvPlayDegree.setText(new StringBuilder("播放至").append(ResUnitUtils.parseDuration(data.getBreakSecond())).toString());
        }
    }

}
