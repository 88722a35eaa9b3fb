package com.ximalaya.ting.android.loginservice;

import android.graphics.Bitmap;

/**
 * 登录二维码生成结果
 */
public interface IGenerateCallBack {
    void qrcodeImage(Bitmap bitmap, String qrId);

    void onError(int code, String message);
}
