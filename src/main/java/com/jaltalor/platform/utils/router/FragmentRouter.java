/*
 * Chooses which fragment to open for album detail, paid album, listen list, subject audio and
 * search screens. Each method first asks the flavor router from FlavorConfig and returns its
 * fragment when that is non-null. Only when the flavor router returns null does the method build
 * the default fragment. One instance is reached through getInstance, and the class keeps no state
 * of its own.
 */
package com.jaltalor.platform.utils.router;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.flavor.FlavorConfig;
import com.jaltalor.platform.ui.fragment.album.AlbumDetailFragment;
import com.jaltalor.platform.ui.fragment.album.XyAlbumDetailFragment;
import com.jaltalor.platform.ui.fragment.album.pay.PayAlbumDetailFragment;
import com.jaltalor.platform.ui.fragment.dynpage.SubjectAudioFragment;
import com.jaltalor.platform.ui.fragment.listenlist.TrackListenListFragment;
import com.jaltalor.platform.ui.fragment.search.BaseSearchResultFragment;
import com.jaltalor.platform.ui.fragment.search.SearchNoResultFragment;
import com.jaltalor.platform.ui.fragment.search.SearchResultFragment;

/**
 * 碎片路由
 */
public class FragmentRouter {

    /**
     * Holder idiom: the JVM runs the initializer once, when SingletonHolder is first used, which
     * is normally on the first getInstance call.
     */
    public static class SingletonHolder {
        public static FragmentRouter instance = new FragmentRouter();
    }

    public static FragmentRouter getInstance() {
        return FragmentRouter.SingletonHolder.instance;
    }

    public Fragment getAlbumDetailFragment(Activity activity, String album, String clientId) {
        return getAlbumDetailFragment(activity, album, null, null, clientId);
    }

    /**
     * Checks run in order: flavor router, then the client id literal, then the default. The
     * literal branch passes only title, so album and imgUrl are not used there.
     */
    public Fragment getAlbumDetailFragment(Activity activity, String album, String clientId, String title,
                                           String imgUrl) {
        Fragment flavorFragment = FlavorConfig.getFlavorRouter().getAlbumDetailFragment(activity, album, clientId,
                title, imgUrl);
        if (flavorFragment != null) {
            return flavorFragment;
        }
        // The constant is the receiver of equals, so a null clientId fails this check and falls
        // through to AlbumDetailFragment.
        if ("100009".equals(clientId)) {
            return XyAlbumDetailFragment.instance(title);
        }
        return AlbumDetailFragment.instance(album, imgUrl);
    }

    /**
     * With no flavor override, album, clientId and subject reach the default fragment unchanged.
     */
    public Fragment getPayAlbumDetailFragment(Activity activity, String album, String clientId, String subject) {
        Fragment flavorFragment = FlavorConfig.getFlavorRouter().getPayAlbumDetailFragment(activity, album, clientId,
                subject);
        if (flavorFragment != null) {
            return flavorFragment;
        }
        return PayAlbumDetailFragment.instance(album, clientId, subject);
    }

    /**
     * The flavor router gets only listId; only the default fragment uses title.
     */
    public Fragment getTrackListenListFragment(Activity activity, String listId, String title) {
        Fragment flavorFragment = FlavorConfig.getFlavorRouter().getTrackListenListFragment(activity, listId);
        if (flavorFragment != null) {
            return flavorFragment;
        }
        return TrackListenListFragment.getInstance(listId, title);
    }

    /**
     * All three arguments go to both the flavor router and the default fragment.
     */
    public Fragment getSubjectAudioFragment(Activity activity, String detailType, String moduleId, boolean isNew) {
        Fragment flavorFragment = FlavorConfig.getFlavorRouter().getSubjectAudioFragment(activity, detailType,
                moduleId, isNew);
        if (flavorFragment != null) {
            return flavorFragment;
        }
        return SubjectAudioFragment.instance(detailType, moduleId, isNew);
    }

    /**
     * Without a flavor override, each call builds a new SearchResultFragment.
     */
    public BaseSearchResultFragment getSearchResultFragment() {
        BaseSearchResultFragment flavorFragment = FlavorConfig.getFlavorRouter().getSearchResultFragment();
        if (flavorFragment != null) {
            return flavorFragment;
        }
        return new SearchResultFragment();
    }

    /**
     * Each call without a flavor override creates a new default instance.
     */
    public SearchNoResultFragment getSearchNoResultFragment() {
        SearchNoResultFragment flavorFragment = FlavorConfig.getFlavorRouter().getSearchNoResultFragment();
        if (flavorFragment != null) {
            return flavorFragment;
        }
        return new SearchNoResultFragment();
    }
}
