package com.jaltalor.platform.flavor;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment.PageConfig;

import java.util.ArrayList;

/**
 * A flavor that shows channel content in its own fragment sets {@link Instance#extraFlavorRouter};
 * while it is null the channel pages use ContentMusicFragment.
 */
public interface ExtraFlavorRouter {

    Fragment getContentMusicFragment(ArrayList channelList, PageConfig pageConfig);

    class Instance {
        public static ExtraFlavorRouter extraFlavorRouter;
    }
}
