/*
 * Reports an image upload: the server result on success, or a bare failure call.
 */
package com.jaltalor.platform.viewmodel;

import com.jaltalor.platform.http.bean.net.UploadImage;

/**
 * 上传图片结果回调
 */
public interface UploadImageNavigator {

    void onUploadImageSuccess(UploadImage.Result result);

    void onUploadImageFailure();
}
