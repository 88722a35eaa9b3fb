package com.ximalaya.ting.android.encrypt;

public final class R {

}
