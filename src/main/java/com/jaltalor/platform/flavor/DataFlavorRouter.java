/*
 * Router used in data mode. The album-related getters build no fragment of their own. Each asks
 * MainUIManager to open the album detail page with an AlbumCore made of an id and a fixed numeric
 * kind, then returns the shared placeholder DataFragment. The player entrance also delegates to
 * MainUIManager, while the search and knowledge-card getters return real fragments and views.
 */
package com.jaltalor.platform.flavor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.flavor.data.SearchResultFragment;
import com.jaltalor.platform.flavor.wifi.ui.view.KnowledgeCardView;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.impl.MainUIManager;
import com.jaltalor.platform.ui.fragment.search.BaseSearchResultFragment;
import com.jaltalor.platform.ui.fragment.search.SearchNoResultFragment;
import com.jaltalor.platform.utils.router.PlayerEntrance;

public class DataFlavorRouter implements FlavorRouter {
    /**
     * One static instance is shared by every album getter, so every such call hands back the same
     * Fragment object.
     */
    public static final DataFragment dataFragment = new DataFragment();
    /**
     * 专辑详情Fragment
     *
     * @param albumId    专辑ID
     * @param categoryId 分类ID，为"100009"时改用 extraId 打开
     */
    @Override
    public Fragment getAlbumDetailFragment(Activity activity, String albumId, String categoryId, String extraId, String title) {
        // Any other category, null included, takes the else branch. For example, categoryId "5"
        // with albumId "42" starts AlbumCore("42", 4097), and extraId is ignored.
        if("100009".equals(categoryId)) {
            MainUIManager.onAlbumDetailPageStart(activity,new AlbumCore(extraId,12289));
        }else {
            MainUIManager.onAlbumDetailPageStart(activity,new AlbumCore(albumId,4097));
        }
        return dataFragment;
    }

    /**
     * 精品栏目专辑详情Fragment
     *
     * @param albumId  专辑ID
     * @param albumImg 专辑封面图
     */
    @Override
    public Fragment getSubjectAudioFragment(Activity activity, String albumId, String albumImg, boolean isShowBack) {
        MainUIManager.onAlbumDetailPageStart( activity, new AlbumCore(albumId,8193) );
        return dataFragment;
    }

    /**
     * 付费专辑详情Fragment
     *
     * @param albumId  专辑ID
     * @param albumImg 专辑封面图
     */
    @Override
    public Fragment getPayAlbumDetailFragment(Activity activity, String albumId, String albumImg, String title) {
        MainUIManager.onAlbumDetailPageStart(activity,new AlbumCore(albumId,4098));
        return dataFragment;
    }

    /**
     * 专辑声音列表Fragment
     *
     * @param albumId 专辑ID
     */
    @Override
    public Fragment getTrackListenListFragment(Activity activity, String albumId) {
        MainUIManager.onAlbumDetailPageStart(activity,new AlbumCore(albumId,16385));
        return dataFragment;
    }

    /**
     * 播放页面跳转
     */
    @Override
    public PlayerEntrance getPlayerEntranceTask() {
        return new PlayerEntrance() {
            @Override
            public boolean onPlayerEntranceClick(Activity activity) {
                MainUIManager.onPlayEntranceClick(activity);
                // Returning true reports the click as handled once MainUIManager has been told.
                return true;
            }
        };
    }

    @Override
    public SearchNoResultFragment getSearchNoResultFragment() {
        return new SearchNoResultFragment();
    }

    @Override
    public BaseSearchResultFragment getSearchResultFragment() {
        return new SearchResultFragment();
    }

    @Override
    public View getKnowledgeCardView(Context context) {
        return new KnowledgeCardView(context);
    }

    public static final class DataFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView tv = new TextView(getContext());
            tv.setBackgroundColor(0xFF888888);
            tv.setTextColor(0xFFFF0000);
            tv.setTextSize(20);
            tv.setGravity(Gravity.CENTER);
            tv.setText("Data Mode PlaceHolder.");
            return tv;
        }
    }
}
