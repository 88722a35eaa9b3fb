/*
 * Runs a take-photo or pick-from-gallery flow that always ends in a system crop, using
 * startActivityForResult with three request codes. The host must forward its onActivityResult
 * here, and results chain: a camera or gallery result starts a crop into a new file, and the crop
 * result calls onGetPhotoSuccess with that file's uri. takePhotoUri and cropPhotoUri carry state
 * between each request and its result. onGetPhotoSuccess only logs, so a subclass overrides it to
 * receive the photo.
 */
package com.jaltalor.platform.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jaltalor.platform.utils.permission.Permission;
import com.jaltalor.platform.utils.permission.PermissionException;
import com.jaltalor.platform.utils.permission.PermissionUtil;

import java.io.File;
import java.io.IOException;

/**
 * 拍照或选择照片助手
 */
public class PhotoSelectHelper {
    public static final String TAG = "PhotoSelectHelper";
    /**
     * The three request codes are what onActivityResult uses to tell the steps apart.
     */
    public static final int CODE_TAKE_PHOTO = 10;
    public static final int CODE_OPEN_ALBUM = 11;
    public static final int CODE_PHOTO_CROP = 12;

    public final Activity activity;
    public Uri takePhotoUri;
    public Uri cropPhotoUri;

    public PhotoSelectHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The file is named by the current millisecond time, so each crop gets a fresh empty file; it
     * returns null if creation fails.
     */
    public static File getCropFile() {
        File file = AppInstance.getBaseSDCardDir();
        File cropFile = new File(file, String.valueOf(System.currentTimeMillis()));
        if (!cropFile.exists()) {
            try {
                cropFile.createNewFile();
                return cropFile;
            } catch (IOException e) {
                Logger.w("FileTAG", "getCropFile()", e);
            }
            return null;
        }
        return cropFile;
    }

    /**
     * The uri is stored in cropPhotoUri so the later crop result can be delivered.
     */
    private Uri getOutputUri() {
        File cropFile = getCropFile();
        if (cropFile != null) {
            cropPhotoUri = Uri.fromFile(cropFile);
            return cropPhotoUri;
        }
        return null;
    }

    /**
     * The name is fixed, so every photo reuses and overwrites the same temp file.
     */
    public static File getTakePhotoFile() {
        File file = AppInstance.getBaseSDCardDir();
        File takeCameraFile = new File(file, "takePhotoTemp");
        if (!takeCameraFile.exists()) {
            try {
                takeCameraFile.createNewFile();
                return takeCameraFile;
            } catch (IOException e) {
                Logger.w("FileTAG", "getTakeCameraFile()", e);
            }
            return null;
        }
        return takeCameraFile;
    }

    /**
     * 裁剪照片
     */
    public void cropPhoto(Uri originUri, Uri outputUri) {
        Logger.i(TAG, "cropPhoto() outputUri = " + outputUri + "   originUri = " + originUri);
        // The crop is square (1:1), scaled to 300×300 and written as JPEG to outputUri instead of
        // returning a bitmap in the result extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(originUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");// 才能出剪辊的小方框，不然没有剪辑功能，只能选取图片  
        intent.putExtra("aspectX", 1);// 放大缩小比例的X
        intent.putExtra("aspectY", 1);// 放大缩小比例的Y
        intent.putExtra("scale", true);
        intent.putExtra("outputX", 300);// 这个是限制输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", false);// if true, data.getExtras().get("data") return bitmap 直接返回bitmap可能会很占内存
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, CODE_PHOTO_CROP);
    }

    /**
     * 转发onActivityResult回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "onActivityResult() requestCode = " + requestCode + "   resultCode = " + resultCode + "   data = " + data);
        // A cancelled or failed step ends the flow silently.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CODE_TAKE_PHOTO) {
            // 先裁剪
            if (takePhotoUri != null) {
                Uri outputUri = getOutputUri();
                if (takePhotoUri != null && outputUri != null) {
                    cropPhoto(takePhotoUri, outputUri);
                }
            }
        } else if (requestCode == CODE_OPEN_ALBUM) {
            // Gallery picks deliver the image uri in data.
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            Uri outputUri = getOutputUri();
            if (outputUri == null) {
                return;
            }
            cropPhoto(uri, outputUri);
        } else if (requestCode == CODE_PHOTO_CROP) {
            // cropPhotoUri holds whatever the most recent getOutputUri call set.
            if (cropPhotoUri != null) {
                // 裁剪完成
                onGetPhotoSuccess(cropPhotoUri);
            }
        }
    }

    /**
     * 获取本地图片成功
     */
    public void onGetPhotoSuccess(Uri uri) {
        Logger.v(TAG, "onGetPhotoSuccess() uri = " + uri);
    }

    /**
     * 打开相册
     */
    public void openAlbum() throws PermissionException {
        // The permission check comes before any intent; the method declares PermissionException
        // for callers.
        PermissionUtil.assertPermission(activity, Permission.STORAGE);
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, CODE_OPEN_ALBUM);
    }

    public Uri parseUriFromFile(File file) {
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".jaltalor.fileProvider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        Logger.v(TAG, "parseUriFromFile() uri = " + imageUri + "   file = " + file);
        return imageUri;
    }

    /**
     * 拍照
     */
    public void takePhoto() throws PermissionException {
        PermissionUtil.assertPermission(activity, Permission.CAMERA, Permission.STORAGE);
        File takePhotoFile = getTakePhotoFile();
        // If the temp file cannot be created, takePhotoUri stays null and the camera is never
        // started.
        takePhotoUri = takePhotoFile != null ? parseUriFromFile(takePhotoFile) : null;
        Logger.v(TAG, "takePhoto() takePhotoUri = " + takePhotoUri);
        if (takePhotoUri != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
            activity.startActivityForResult(intent, CODE_TAKE_PHOTO);
        }
    }
}
