/*
 * Holds a single process-wide FlavorConfig that hands out the FlavorRouter for the current
 * JaltalorPlatform.sdkMode. Push mode gets WiFiFlavorRouter and Data mode gets DataFlavorRouter.
 * Any other mode gets EmptyFlavorRouter, whose methods all return null. lastSDKMode records the
 * mode the cached router was built for, so repeated calls reuse it.
 */
package com.jaltalor.platform.flavor;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.flavor.wifi.WiFiFlavorRouter;
import com.jaltalor.platform.ui.fragment.search.BaseSearchResultFragment;
import com.jaltalor.platform.ui.fragment.search.SearchNoResultFragment;
import com.jaltalor.platform.utils.router.PlayerEntrance;

/**
 * Picks a FlavorRouter for the current JaltalorPlatform.sdkMode and keeps it until the mode changes.
 */
public class FlavorConfig {

    private static class SingletonHolder {
        public static FlavorConfig instance = new FlavorConfig();
    }

    /**
     * Cached router, written only by getFlavorRouter and read back when the mode is unchanged.
     */
    public FlavorRouter flavorRouter;
    public JaltalorPlatform.SDKMode lastSDKMode; //上个SDK模式

    /**
     * Every call re-runs createFlavorRouter and stores its result, so a mode change takes effect
     * on the next call with no reset step.
     */
    public static FlavorRouter getFlavorRouter() {
        SingletonHolder.instance.flavorRouter = SingletonHolder.instance.createFlavorRouter();
        return SingletonHolder.instance.flavorRouter;
    }

    private final FlavorRouter createFlavorRouter() {
        // On the first call lastSDKMode is null. If sdkMode is also still null, both match and the
        // field's initial null is returned.
        if (lastSDKMode == JaltalorPlatform.sdkMode) { //模式未发生变化
            return flavorRouter;
        } else if (JaltalorPlatform.SDKMode.Push == JaltalorPlatform.sdkMode) {
            lastSDKMode = JaltalorPlatform.sdkMode;
            return new WiFiFlavorRouter();
        } else if (JaltalorPlatform.SDKMode.Data == JaltalorPlatform.sdkMode) {
            lastSDKMode = JaltalorPlatform.sdkMode;
            return new DataFlavorRouter();
        }
        // Reached by any mode other than Push or Data, including a switch back to null, so the
        // mode is still recorded.
        lastSDKMode = JaltalorPlatform.sdkMode;
        return new EmptyFlavorRouter();
    }

    /**
     * 空实现
     */
    private class EmptyFlavorRouter implements FlavorRouter {

        /**
         * Like every method in this class, it returns null, so callers under such a mode get no
         * fragment, entrance or view.
         */
        @Override
        public Fragment getAlbumDetailFragment(Activity activity, String albumId, String categoryId, String extraId, String title) {
            return null;
        }

        @Override
        public Fragment getSubjectAudioFragment(Activity activity, String albumId, String albumImg, boolean isShowBack) {
            return null;
        }

        @Override
        public Fragment getPayAlbumDetailFragment(Activity activity, String albumId, String albumImg,String title) {
            return null;
        }

        @Override
        public Fragment getTrackListenListFragment(Activity activity, String albumId) {
            return null;
        }

        @Override
        public PlayerEntrance getPlayerEntranceTask() {
            return null;
        }

        @Override
        public SearchNoResultFragment getSearchNoResultFragment() {return null;}


        @Override
        public BaseSearchResultFragment getSearchResultFragment() {
            return null;
        }

        @Override
        public View getKnowledgeCardView(Context context) {
            return null;
        }
    }
}
