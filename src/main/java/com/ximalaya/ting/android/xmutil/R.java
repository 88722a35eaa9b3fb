package com.ximalaya.ting.android.xmutil;

public final class R {
}
