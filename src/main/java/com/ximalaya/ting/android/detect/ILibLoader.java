package com.ximalaya.ting.android.detect;

import android.content.Context;

/**
 * Loads a native library by its short name in place of System.loadLibrary.
 */
public interface ILibLoader {

    void loadLib(Context context, String libName);
}
