/*
 * Fragment for a VIP music channel that reuses the platform channel fragment and swaps in its own
 * list adapter. The static factory packs every page option into an arguments Bundle, so the
 * framework can recreate the fragment with the same settings.
 */
package com.miroria.app.phone.home.modules.vip;

import android.os.Bundle;

import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.fragment.custom.MusicChannelFragmentCompat;

import java.io.Serializable;

public class VipFragmentImpl extends MusicChannelFragmentCompat {

    public static VipFragmentImpl newInstance(Object extraData, JaltalorMusicFragment.PageConfig pageConfig, boolean isMainChannel, boolean isListMode, int pageIndex) {
        Bundle bundle = new Bundle();
        // extraData is cast to Serializable, so passing an object that does not implement it
        // throws ClassCastException here.
        bundle.putSerializable("extraData", (Serializable) extraData);
        bundle.putSerializable("pageConfig", pageConfig);
        bundle.putBoolean("isMainChannel", isMainChannel);
        bundle.putBoolean("isListMode", isListMode);
        bundle.putInt("pageIndex", pageIndex);
        VipFragmentImpl musicChannelFragmentCompat = new VipFragmentImpl();
        musicChannelFragmentCompat.setArguments(bundle);
        return musicChannelFragmentCompat;
    }

    @Override
    public BaseRecyclerAdapter getChannelAbsAdapter() {
        return new EvtaRiaSmartAdapter(getActivity());
    }
}
