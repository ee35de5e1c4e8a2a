/*
 * Asks for a set of runtime permissions on Android 6.0 and above and reports the outcome through
 * the PermissionCallBack singleton. The set defaults to phone state plus external storage read and
 * write. checkStartMustPermission and initPermiss register the listener, then either report
 * success at once or call checkAll, which requests the missing permissions with request code 2.
 * The host activity must forward onRequestPermissionsResult here. For code 2 that method re-checks
 * the permissions and either reports success or shows a dialog whose button closes the app.
 * mActivity is overwritten by each entry call and is used by the later result and dialog handling.
 */
package com.eltator.mobile.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.activity.LoginGooglePlay;
import com.eltator.mobile.camearAndphoto.CamearPhotoControl;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.ArrayList;
import java.util.List;

public class PermissionApply {
    private String TAG = "eltator";
    /**
     * Rebuilt on each checkAll call to hold only the permissions not yet granted.
     */
    private List<String> mPermissionList = new ArrayList<>();
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    public static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 2;
    /**
     * Request code for opening the settings screen. It has the value 2, like the permission
     * request in checkAll, but its result goes to onActivityResult rather than to
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_SETTING = 2;
    private Activity mActivity;
    private boolean ishaveAllAllow = true;
    public static PermissionApply mInstance;
    /**
     * The set checked by checkAll and checkSDkMustP; setPermissions can replace it.
     */
    public String[] permissions;
    public String[] permissionsTemp;
    private static final int REQUEST_STATUS_CODE = 1;

    public static final int CAMERA_PERMISSIONS_REQUEST_CODE = 11;
    public static final int STORAGE_PERMISSIONS_REQUEST_CODE = 12;
    public static final int STORAGE_PERMISSIONS_KF_REQUEST_CODE = 13;

    public PermissionApply() {
        this.permissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        this.permissionsTemp = new String[0];
    }

    private void checkOne(Activity activity, String permission) {
        this.mActivity = activity;
        // Requests use code 1, which onRequestPermissionsResult answers only with a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this.mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this.mActivity, new String[]{permission}, 1);
        }

    }

    /**
     * Kills the process 500 ms after the call. The Handler is created on the calling thread, so
     * the caller must be on a thread with a Looper, such as the UI thread.
     */
    private void closeApp() {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }, 500L);
    }

    public static PermissionApply getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionApply();
        }

        return mInstance;
    }

    /**
     * Writes first_run=false on every call, so only the very first call for this app's "config"
     * preferences returns true. For example, the first call returns true and every later call,
     * even in later launches, returns false.
     */
    public static boolean isAppFirstRun(Activity mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("config", 0);
        SharedPreferences.Editor editor = sp.edit();
        if (sp.getBoolean("first_run", true)) {
            editor.putBoolean("first_run", false);
            editor.commit();
            return true;
        } else {
            editor.putBoolean("first_run", false);
            editor.commit();
            return false;
        }
    }

    // 提示后跳转到应用详情设置页，然后退出应用
    private void showMessage2(Activity mContext, String title, String msg) {
        String button = mContext.getString(UtilCom.getIdByName(mContext, "string", "tw_show_ensure"));
        (new AlertDialog.Builder(mContext)).setTitle(title).setMessage(msg).setPositiveButton(button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens this package's system settings page, then schedules the process kill.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                intent.setData(uri);
                mActivity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                closeApp();
            }
        }).show();
    }

    private void showToast(String content) {
        ToastUtils.toastShow(this.mActivity, content);
    }

    /**
     * Returns false when something still has to be requested; the answer then arrives later in
     * onRequestPermissionsResult. Returns true when everything is already granted or the device is
     * below API 23.
     */
    public boolean checkAll(Activity activity) {
        this.mActivity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.mPermissionList.clear();

            for (int i = 0; i < this.permissions.length; ++i) {
                if (ContextCompat.checkSelfPermission(activity, this.permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    this.mPermissionList.add(this.permissions[i]);
                }
            }

            if (!this.mPermissionList.isEmpty()) {
                // Request code 2 routes the user's answer to the matching branch of
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, this.mPermissionList.toArray(new String[this.mPermissionList.size()]), 2);
                return false;
            }

            Log.v(this.TAG, "已经授权");
        } else {
            Log.v(this.TAG, "版本低于23无需申请权限");
        }

        return true;
    }

    /**
     * The loop only sets how many times the single permission argument is checked. With an empty
     * permissions array, true is returned without any check.
     */
    public boolean checkHaveOne(Activity activity, String permission) {
        this.mActivity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < this.permissions.length; ++i) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * When LoginGooglePlay.googleserviceFlag is set, this returns true without checking anything.
     */
    public boolean checkSDkMustP(Activity activity) {
        this.mActivity = activity;
        if (LoginGooglePlay.googleserviceFlag) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < this.permissions.length; ++i) {
                if (ContextCompat.checkSelfPermission(activity, this.permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Constructs LoginGooglePlay and initialises app info before it reads googleserviceFlag and
     * the SDK subject. The two Huawei subjects, and any other subject when the flag is off except
     * TW_SUBJECT, go through the permission check. TW_SUBJECT with the flag off reports false and
     * blocks entry. With the flag on, nothing is checked. In every branch, an isAPPinit that is
     * already true returns without a second success callback.
     */
    public void checkStartMustPermission(final Activity activity, final PermissionCallBack.PermissionCallBackListener permissionCallBackListener) {
        this.mActivity = activity;
        new LoginGooglePlay(this.mActivity);
        TwPlatform.getInstance().initAppInfo(activity);
        PermissionCallBack.getInstance().setEltatorCallback(activity, permissionCallBackListener);
        if (!TwPlatform.QH_HUAWEI.equals(TwPlatform.getInstance().getSdkSubject()) && !TwPlatform.TW_HUAWEI.equals(TwPlatform.getInstance().getSdkSubject())) {
            if (LoginGooglePlay.googleserviceFlag) {
                if (TwPlatform.getInstance().isAPPinit) {
                    return;
                }
            } else if (TwPlatform.TW_SUBJECT.equals(TwPlatform.getInstance().getSdkSubject())) {
                // Reports false first, which also sets isAPPinit false when a listener is
                // registered, and then calls forbidEnterGame.
                PermissionCallBack.getInstance().callBackOnPCBResult(false);
                TwPlatform.getInstance().forbidEnterGame(activity);
                return;
            } else {
                if (checkSDkMustP(activity)) {
                    if (TwPlatform.getInstance().isAPPinit) {
                        return;
                    }
                } else {
                    // The result is reported later, from onRequestPermissionsResult with code 2.
                    checkAll(activity);
                    return;
                }
            }
        } else {
            if (checkSDkMustP(activity)) {
                if (TwPlatform.getInstance().isAPPinit) {
                    return;
                }
            } else {
                checkAll(activity);
                return;
            }
        }
        // Reached only when the permissions are satisfied and init has not yet happened.
        PermissionCallBack.getInstance().callBackOnPCBResult(true);
    }

    /**
     * Unlike checkStartMustPermission, this ignores the SDK subject and reports success even if
     * isAPPinit is already true.
     */
    public void initPermiss(Activity activity, PermissionCallBack.PermissionCallBackListener permissionCallBackListener) {
        this.mActivity = activity;
        PermissionCallBack.getInstance().setEltatorCallback(activity, permissionCallBackListener);
        if (this.checkSDkMustP(activity)) {
            PermissionCallBack.getInstance().callBackOnPCBResult(true);
        } else {
            this.checkAll(activity);
        }
    }

    /**
     * Resets the singleton's set, which may not be this instance, to the three default
     * permissions.
     */
    public void initPermission() {
        String[] permissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        getInstance().setPermissions(permissions);
    }

    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        int i;
        // Code 1 comes from checkOne and only shows a toast. grantResults[0] is read, so an empty
        // array here would throw ArrayIndexOutOfBoundsException.
        if (requestCode == 1) {
            if (this.mActivity == null) {
                return;
            }

            String title = this.mActivity.getString(UtilCom.getIdByName(this.mActivity, "string", "tw_permission_wushenqing"));
            int firstResult = grantResults[0];
            this.showToast(title);
        } else if (requestCode == 2) {
            // The labelled block lets the success path skip the per-result loop below.
            checkResult:
            {
                // Re-checks the actual grant state rather than trusting grantResults. Success is
                // reported only if init has not already happened.
                if (this.checkSDkMustP(this.mActivity)) {
                    TwControlCenter.getInstance().eventTrack(this.mActivity, "authorize_success");
                    if (!TwPlatform.getInstance().isAPPinit) {
                        PermissionCallBack.getInstance().callBackOnPCBResult(true);
                    }
                    break checkResult;
                }
                // At the first denied entry a dialog is shown and the loop ends. The inner
                // re-check repeats the one that just failed, so the success callback after it runs
                // only if the grant state changed in between.
                for (i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (!this.checkSDkMustP(this.mActivity)) {
                            String title;
                            String contont;
                            // Rationale is true when the user denied without choosing not to be
                            // asked again. This shows the content1 dialog, whose button closes the
                            // app.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this.mActivity, permissions[i])) {
                                title = this.mActivity.getString(UtilCom.getIdByName(this.mActivity, "string", "tw_permission_tip"));
                                contont = this.mActivity.getString(UtilCom.getIdByName(this.mActivity, "string", "tw_permission_content1"));
                                this.showMessage(this.mActivity, title, contont);
                                break;
                            }
                            String title2;
                            String contont2;
                            // Rationale is false here. Once isAppFirstRun has been used up, the
                            // dialog sends the user to settings and exits. On its first-ever call
                            // the content1 dialog is shown instead, and that call itself uses up
                            // the first-run state.
                            if (!isAppFirstRun(this.mActivity)) {
                                title2 = this.mActivity.getString(UtilCom.getIdByName(this.mActivity, "string", "tw_permission_tip"));
                                contont2 = this.mActivity.getString(UtilCom.getIdByName(this.mActivity, "string", "tw_permission_content2"));
                                this.showMessage2(this.mActivity, title2, contont2);
                                break;
                            } else {
                                title2 = this.mActivity.getString(UtilCom.getIdByName(this.mActivity, "string", "tw_permission_tip"));
                                contont2 = this.mActivity.getString(UtilCom.getIdByName(this.mActivity, "string", "tw_permission_content1"));
                                this.showMessage(this.mActivity, title2, contont2);
                                break;
                            }
                        }

                        if (!TwPlatform.getInstance().isAPPinit) {
                            PermissionCallBack.getInstance().callBackOnPCBResult(true);
                        }
                    }
                }
            }
        } else if (requestCode == CAMERA_PERMISSIONS_REQUEST_CODE || requestCode == STORAGE_PERMISSIONS_REQUEST_CODE || requestCode == STORAGE_PERMISSIONS_KF_REQUEST_CODE) {
            // Camera and storage requests with codes 11 to 13 are answered by CamearPhotoControl
            // instead.
            CamearPhotoControl.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Stores the array as given, and it becomes the set that checkAll and checkSDkMustP work on.
     */
    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    /**
     * Records an "authorize_fail" event each time the dialog is shown. Its only button closes the
     * app.
     */
    public void showMessage(Activity mContext, String title, String msg) {
        TwControlCenter.getInstance().eventTrack(mContext, "authorize_fail");
        String button = mContext.getString(UtilCom.getIdByName(mContext, "string", "tw_show_ensure"));
        (new AlertDialog.Builder(mContext)).setTitle(title).setMessage(msg).setPositiveButton(button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                closeApp();
            }
        }).show();
    }
}
