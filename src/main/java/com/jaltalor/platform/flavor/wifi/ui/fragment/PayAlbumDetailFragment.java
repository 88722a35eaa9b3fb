/*
 * Plugs the WiFi flavor into the shared paid-album screen. The factory stores the album id, image
 * and title as arguments, and ImplFragment supplies this package's PayListFragment as the list
 * page inside the shared layout.
 */
package com.jaltalor.platform.flavor.wifi.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.ui.fragment.album.pay.PayAlbumImplFragment;

public class PayAlbumDetailFragment extends com.jaltalor.platform.ui.fragment.album.pay.PayAlbumDetailFragment {

    public static PayAlbumDetailFragment getInstance(String albumId, String albumImg, String albumTitle) {
        PayAlbumDetailFragment fragment = new PayAlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putString("albumImg", albumImg);
        bundle.putString("albumTitle", albumTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public PayAlbumImplFragment createPayAlbumFragment() {
        return new ImplFragment();
    }

    public static class ImplFragment extends PayAlbumImplFragment {
        @Override
        public Fragment createPayListFragment() {
            return new PayListFragment();
        }
    }
}
