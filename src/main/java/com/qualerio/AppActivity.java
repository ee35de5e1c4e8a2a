/*
 * Hosts the Cocos2d-x game and relays Android callbacks to the SDK layers. Sdk receives the
 * lifecycle, new-intent, saved-state, configuration, activity-result and focus callbacks;
 * MonitorPowerSignal only the create-to-destroy lifecycle; PermissionApply only permission
 * results. setFullScreen is the one method that acts on the window itself.
 */
package com.qualerio;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.eltator.mobile.MobilePlatformApplication;
import com.eltator.mobile.permission.PermissionApply;
import com.qualerio.app.UtilSdk;
import com.qualerio.sdk.account.Sdk;
import com.qualerio.userSdk.MonitorPowerSignal;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主Activity：把生命周期转给Sdk、UtilSdk、MonitorPowerSignal和PermissionApply
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobilePlatformApplication.getApp();
        // UtilSdk gets this activity after super.onCreate and before MonitorPowerSignal and Sdk
        // see onCreate.
        UtilSdk.init(this);
        MonitorPowerSignal.onCreate(savedInstanceState);
        Sdk.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        // The superclass runs first here and in the pause, resume, stop and restart callbacks,
        // then Sdk, then MonitorPowerSignal.
        super.onStart();
        Sdk.onStart();
        MonitorPowerSignal.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.onResume();
        MonitorPowerSignal.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.onPause();
        MonitorPowerSignal.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.onStop();
        MonitorPowerSignal.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.onRestart();
        MonitorPowerSignal.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Unlike the other callbacks, the SDKs are told before super.onDestroy, while the activity
        // is not yet torn down.
        Sdk.onDestroy();
        MonitorPowerSignal.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Sdk.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Sdk.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers go to the PermissionApply singleton, not to Sdk.
        PermissionApply.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Sdk.onWindowFocusChanged(hasFocus);
    }

    /** 隐藏状态栏和导航栏 */
    public void setFullScreen() {
        // The layout flags let content use the full screen without shifting when the bars hide;
        // IMMERSIVE_STICKY brings the bars back briefly on an edge swipe and then hides them
        // again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
