/*
 * Supplies the Wi-Fi flavor's FlavorRouter implementations: each method builds a fresh fragment,
 * view or task object for the shared code to show or run. Album detail requests go to one of two
 * detail pages, chosen by the value in isPaid. The player entrance task hands click handling to a
 * class that is configured at runtime through WiFiPreference.
 */
package com.jaltalor.platform.flavor.wifi;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.flavor.FlavorRouter;
import com.jaltalor.platform.flavor.wifi.config.PlayerEntranceImpl;
import com.jaltalor.platform.flavor.wifi.ui.fragment.AlbumDetailFragment;
import com.jaltalor.platform.flavor.wifi.ui.fragment.PayAlbumDetailFragment;
import com.jaltalor.platform.flavor.wifi.ui.fragment.SearchResultFragment;
import com.jaltalor.platform.flavor.wifi.ui.fragment.SubjectAudioFragment;
import com.jaltalor.platform.flavor.wifi.ui.fragment.TrackListenListFragment;
import com.jaltalor.platform.flavor.wifi.ui.fragment.XyAlbumDetailFragment;
import com.jaltalor.platform.flavor.wifi.ui.view.KnowledgeCardView;
import com.jaltalor.platform.ui.fragment.search.BaseSearchResultFragment;
import com.jaltalor.platform.ui.fragment.search.SearchNoResultFragment;
import com.jaltalor.platform.utils.router.PlayerEntrance;

public class WiFiFlavorRouter implements FlavorRouter {

    /**
     * Only the exact string "100009" selects the Xy page, which is keyed by albumId. Any other
     * value, null included, falls through to AlbumDetailFragment, which is keyed by albumIdStr and
     * xyAlbumId.
     */
    @Override
    public Fragment getAlbumDetailFragment(Activity activity, String albumIdStr, String isPaid, String albumId, String xyAlbumId) {
        // source type "100009" is served by the Xy album detail page
        if ("100009".equals(isPaid)) {
            return XyAlbumDetailFragment.instance(albumId);
        }
        return AlbumDetailFragment.getInstance(albumIdStr, xyAlbumId);
    }

    @Override
    public Fragment getPayAlbumDetailFragment(Activity activity, String albumId, String albumTitle, String albumCoverUrlMiddle) {
        return PayAlbumDetailFragment.getInstance(albumId, albumTitle, albumCoverUrlMiddle);
    }

    @Override
    public Fragment getSubjectAudioFragment(Activity activity, String url, String title, boolean autoPlay) {
        return SubjectAudioFragment.getInstance(url, title, autoPlay);
    }

    @Override
    public Fragment getTrackListenListFragment(Activity activity, String catalogId) {
        return TrackListenListFragment.getInstance(catalogId, "");
    }

    @Override
    public BaseSearchResultFragment getSearchResultFragment() {
        return new SearchResultFragment();
    }

    @Override
    public SearchNoResultFragment getSearchNoResultFragment() {
        return new SearchNoResultFragment();
    }

    @Override
    public View getKnowledgeCardView(Context context) {
        return new KnowledgeCardView(context);
    }

    /**
     * Returns a new PlayerEntranceImpl on every call. The entrance that actually handles a click
     * is looked up only when the click arrives.
     */
    @Override
    public PlayerEntrance getPlayerEntranceTask() {
        return new PlayerEntranceImpl();
    }
}
