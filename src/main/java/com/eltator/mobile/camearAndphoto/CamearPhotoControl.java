/*
 * Runs a camera capture or gallery pick that ends in a square crop. openCamera and openGallery
 * store the Activity and listener, request a missing permission, and otherwise start the picker.
 * The host forwards permission and activity results here: camera or gallery results go into the
 * crop, and the cropped bitmap goes to the listener. The singleton keeps the Activity, listener
 * and camera Uri between these calls, and each new open call replaces them. TwPlatform.CTRL_TYPE
 * is set before every launch.
 */
package com.eltator.mobile.camearAndphoto;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.permission.ActivityCompat;
import com.eltator.mobile.permission.ContextCompat;
import com.eltator.mobile.permission.PermissionApply;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

/**
 * 客服图片：拍照或从相册选图，裁剪后保存(ImageUtils.writeTWKFImg)并交给调用方。
 * 结果经TwPlatform.twOnActivityResult(CTRL_TYPE 21/22/23)和PermissionApply(请求码11/12/13)回到这里
 */
public class CamearPhotoControl {
    private static final String TAG = "CamearPhotoControl";
    /** 裁剪输出边长(px)，图片经Intent带回，不宜过大 */
    private static final int CROP_SIZE = 400;
    /**
     * One shared instance holds the state between the launch and the forwarded results.
     */
    private static CamearPhotoControl mInstance;

    private Activity mActivity;
    private OnPhotoListener mListener;
    /** 拍照输出位置 */
    private Uri mCameraUri;

    public interface OnPhotoListener {
        void onPhoto(Bitmap bitmap);
    }

    public static CamearPhotoControl getInstance() {
        if (mInstance == null) {
            mInstance = new CamearPhotoControl();
        }
        return mInstance;
    }

    /** 拍照，没有相机权限时先申请 */
    public void openCamera(Activity activity, OnPhotoListener listener) {
        mActivity = activity;
        mListener = listener;
        // Only CAMERA is checked, but camera and write-storage permissions are requested together.
        // The result handler looks only at the first grant, which is the camera one.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionApply.CAMERA_PERMISSIONS_REQUEST_CODE);
            return;
        }
        startCamera();
    }

    /** 从相册选图，没有读图权限时先申请 */
    public void openGallery(Activity activity, OnPhotoListener listener) {
        mActivity = activity;
        mListener = listener;
        if (ContextCompat.checkSelfPermission(activity, readImagesPermission()) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{readImagesPermission()},
                    PermissionApply.STORAGE_PERMISSIONS_REQUEST_CODE);
            return;
        }
        startGallery();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial or an empty result only logs; the listener is not called, so the caller gets no
        // notice.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "permission denied, requestCode=" + requestCode);
            return;
        }
        if (requestCode == PermissionApply.CAMERA_PERMISSIONS_REQUEST_CODE) {
            startCamera();
        } else if (requestCode == PermissionApply.STORAGE_PERMISSIONS_REQUEST_CODE) {
            startGallery();
        } else if (requestCode == PermissionApply.STORAGE_PERMISSIONS_KF_REQUEST_CODE) {
            // 打开在线客服时申请的存储权限，授权后再打开
            TwControlCenter.getInstance().enterKFOnlineCenter(UtilCom.getInfo().getActivity());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            Log.i(TAG, "no picture, requestCode=" + requestCode);
            return;
        }
        if (requestCode == TwPlatform.CODE_CAMERA_REQUEST) {
            // The capture Intent's data is not read; the photo is found through the Uri that
            // startCamera inserted.
            startCrop(mCameraUri);
        } else if (requestCode == TwPlatform.CODE_GALLERY_REQUEST) {
            // A gallery pick returns the chosen image Uri in data.
            startCrop(data.getData());
        } else if (requestCode == TwPlatform.CODE_RESULT_REQUEST) {
            // With return-data true, the crop puts the bitmap under "data". It is written through
            // ImageUtils.writeTWKFImg before the listener sees it, so an open call must have set
            // mListener.
            Bitmap bitmap = data.getParcelableExtra("data");
            ImageUtils.writeTWKFImg(bitmap);
            mListener.onPhoto(bitmap);
        }
    }

    private void startCamera() {
        // An empty MediaStore row is inserted to give the camera a destination Uri to write into.
        mCameraUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        // CTRL_TYPE is set before launching so TwPlatform.twOnActivityResult routes the result
        // back here.
        TwPlatform.CTRL_TYPE = TwPlatform.CODE_CAMERA_REQUEST;
        mActivity.startActivityForResult(intent, TwPlatform.CODE_CAMERA_REQUEST);
    }

    private void startGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        TwPlatform.CTRL_TYPE = TwPlatform.CODE_GALLERY_REQUEST;
        mActivity.startActivityForResult(intent, TwPlatform.CODE_GALLERY_REQUEST);
    }

    private void startCrop(Uri uri) {
        // The read grant lets the crop app open a content Uri owned by another app.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // A 1:1 aspect with both outputs set to CROP_SIZE gives a 400 by 400 pixel square.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("return-data", true);
        TwPlatform.CTRL_TYPE = TwPlatform.CODE_RESULT_REQUEST;
        mActivity.startActivityForResult(intent, TwPlatform.CODE_RESULT_REQUEST);
    }

    /** Android 13起读图片用READ_MEDIA_IMAGES */
    private static String readImagesPermission() {
        // Older versions fall back to READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }
}
