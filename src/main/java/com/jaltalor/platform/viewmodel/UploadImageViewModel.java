/*
 * Uploads a locally picked image and reports the outcome through UploadImageNavigator. uploadImage
 * resolves the URI string to a file through getCoverFile and getRealFilePath. getFileParams wraps
 * that file as a request part, and the part is sent. An empty part map reports failure before any
 * request is made. A response whose success flag is false is reported the same way as a request
 * error. getRealFilePath is static and also usable on its own to turn file or content URIs into
 * paths.
 */
package com.jaltalor.platform.viewmodel;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jaltalor.httpcore.RequestBody;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.UploadImage;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传图片
 */
public class UploadImageViewModel {

    private final SubscriptionEnable subscriptionEnable;

    private UploadImageNavigator navigator;

    public UploadImageViewModel(SubscriptionEnable subscriptionEnable,UploadImageNavigator uploadImageNavigator) {
        this.subscriptionEnable = subscriptionEnable;
        navigator = uploadImageNavigator;
    }

    /**
     * 上传图片
     *
     * @param coverUrl 本地图片的 URI
     */
    public void uploadImage(String coverUrl) {
        // The map is empty when the string is empty, starts with http, cannot be resolved to a
        // path, or points at a file that does not exist.
        Map<String, RequestBody> mapFile = getFileParams(coverUrl);
        if(mapFile.isEmpty()){
            navigator.onUploadImageFailure();
            return;
        }

        Subscription subscribe = HttpClient.Builder.getUserBabyService().updateImage(mapFile)
                .subscribeOnMainUI(new Observer<UploadImage>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable is only logged; the navigator gets a failure call with no
                        // detail.
                        Logger.w("UploadImageTAG", "uploadImage()", e);
                        navigator.onUploadImageFailure();
                    }

                    @Override
                    public void onNext(UploadImage image) {
                        // The response arrived but was marked unsuccessful; callers cannot tell
                        // this apart from a request error.
                        if(!image.hasSuccess()) {
                            navigator.onUploadImageFailure();
                            return;
                        }
                        navigator.onUploadImageSuccess(image.getResult());
                    }
                });
        subscriptionEnable.addSubscription(subscribe);
    }

    /**
     * 构建上传图片的文件参数，本地文件不存在时返回空表
     */
    private Map<String, RequestBody> getFileParams(String coverUrl) {
        // Holds at most one entry, and none when no local file is found.
        Map<String, RequestBody> map = new HashMap<>();

        String fileName;
        File file = getCoverFile(coverUrl);
        if (file != null) {
            fileName = file.getName();
            RequestBody imageBody = new RequestBody.PngRequestBody(file.getAbsolutePath());
            // The key closes the part name's quote and adds a filename attribute, with .jpg
            // appended to the file's own name. For a file named IMG_1.png, the key becomes file";
            // filename="IMG_1.png.jpg.
            map.put("file\"; filename=\"" + fileName + ".jpg", imageBody);
        }

        return map;
    }

    /**
     * 获取选取的图片URI对应的本地文件
     */
    private File getCoverFile(String coverUrl) {
        Logger.v("UploadImageTAG", "getCoverFile() coverPath = " + coverUrl);
        // Any string starting with http, including https, counts as remote and yields null, so
        // remote images are never uploaded.
        if (TextUtils.isEmpty(coverUrl) || coverUrl.startsWith("http")) return null;//没有头像或者头像是网络图片时

        Uri coverUri = Uri.parse(coverUrl);
        String realFilePath = getRealFilePath(AppInstance.sApplication, coverUri);
        // A content URI with no matching row, or an unsupported scheme, ends here with no file.
        if (realFilePath == null) return null;

        File file = new File(realFilePath);
        // Existence is checked, so a stale path leads to no upload instead of a request with an
        // unreadable file.
        return file.exists() ? file : null;//本地存在此文件时
    }

    /**
     * No scheme and the file scheme both use the URI path directly. The content scheme queries the
     * resolver for the image DATA column and takes the first row. Any other scheme, or a null URI,
     * returns null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) data = uri.getPath();
        else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the DATA column is requested; a null cursor or an empty result leaves data as
            // null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images
                    .ImageColumns.DATA}, null, null, null);
            int index;
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the column is absent, and this guard leaves
                    // data null in that case.
                    if (index > -1) data = cursor.getString(index);
                }
                // Closed after the first row has been read, whether or not a row existed.
                cursor.close();
            }
        }
        return data;
    }
}
