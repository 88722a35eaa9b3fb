package com.jaltalor.platform.flavor;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.ui.fragment.search.BaseSearchResultFragment;
import com.jaltalor.platform.ui.fragment.search.SearchNoResultFragment;
import com.jaltalor.platform.utils.router.PlayerEntrance;

/**
 * 按 SDK 模式替换的页面，返回 null 时使用默认页面。
 */
public interface FlavorRouter {
    Fragment getAlbumDetailFragment(Activity activity, String albumId, String categoryId, String extraId, String title);

    Fragment getSubjectAudioFragment(Activity activity, String albumId, String albumImg, boolean isShowBack);

    Fragment getPayAlbumDetailFragment(Activity activity, String albumId, String albumImg, String title);

    Fragment getTrackListenListFragment(Activity activity, String albumId);

    PlayerEntrance getPlayerEntranceTask();

    SearchNoResultFragment getSearchNoResultFragment();

    BaseSearchResultFragment getSearchResultFragment();

    View getKnowledgeCardView(Context context);
}
