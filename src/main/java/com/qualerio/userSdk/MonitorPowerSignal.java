/*
 * Tracks battery level and phone signal for a Cocos2d-x game, storing both in static fields that
 * getPower and getSignal read. onCreate must run first: it registers a battery receiver and a
 * signal-strength listener on the activity from Cocos2dxHelper. onPause, onResume and onDestroy
 * rely on the objects it creates. getSignal maps either the Wi-Fi RSSI or the GSM value onto 0, 1
 * or 2.
 */
package com.qualerio.userSdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MonitorPowerSignal {
	private static BroadcastReceiver batteryLevelRcvr;
	private static IntentFilter batteryLevelFilter;
	/**
	 * Battery percent: 0 until the first broadcast, and -1 when level or scale is missing.
	 */
	public static float powerRate;
	
	private static TelephonyManager telephoneManager;
	private static PhoneStateListener phoneStateListener;
	/**
	 * The last GSM value from the listener, 0 until one arrives.
	 */
	public static int signalStrength;
	
	public static float getPower()
	{
		return powerRate;
	}
	
	public static int getSignal()
	{
		if(isWifi())
		{
			int signalLevel = getWifiLevel();
			Log.d("sysn", "-------------WifiLevel: " + signalLevel);
			return signalLevel;
		}
		else
		{
			Log.d("sysn", "-------------signalStrength: " + signalStrength);
			// From 24 up gives 2 and 12 to 23 gives 1. Anything lower, including the initial 0,
			// falls through to 0.
			if (signalStrength == 99) {
				return 0; // 99: 未知
			} else if (signalStrength >= 24) {
				return 2; // 極好
			} else if (signalStrength >= 12) {
				return 1;// 好
			}
		}
		return 0; //不好
	}
	private static int getWifiLevel()
	{
		Activity mainActivity = Cocos2dxHelper.getActivity(); 
        WifiManager wifiManager = (WifiManager) mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);  
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int level = 0;
        // A null BSSID means no access point is attached, so level stays 0. With 3 levels,
        // calculateSignalLevel returns 0 to 2, matching the cellular scale.
        if (wifiInfo.getBSSID() != null) {  
            level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 3); // 判断信号强度,3表示有三种  
            Log.d("sysn", "-------------signalLevel: " + level);
        }  
        return level;
	}
	private static boolean isWifi()
	{
		Activity mainActivity = Cocos2dxHelper.getActivity(); 
		 ConnectivityManager cm = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE); 
		 NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // Any active network other than Wi-Fi, or none at all, sends getSignal to the stored GSM
        // value.
        if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        	return true;
        } else {
        	return false;
        }
	}

	private static void monitorPower()
	{
		Activity mainActivity = Cocos2dxHelper.getActivity(); 
		
		batteryLevelRcvr = new BroadcastReceiver() {  
		    public void onReceive(Context context, Intent intent) {  
				int rawlevel = intent.getIntExtra("level", -1);  
		        int scale = intent.getIntExtra("scale", -1);  
		        int level = -1;  
		        if (rawlevel >= 0 && scale > 0) {  
		            // Integer percent: rawlevel 45 with scale 50 gives 90. A negative level or a
		            // zero scale leaves -1.
		            level = (rawlevel * 100) / scale;  
		        } 
		        powerRate = (float)level;
		    }  
		};  
		
		batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);  
		// The battery-changed broadcast is sticky, so registering delivers the current state at
		// once and powerRate is filled without waiting for a change.
		mainActivity.registerReceiver(batteryLevelRcvr, batteryLevelFilter);
	}
	
	private static void monitorSignal()
	{
		Activity mainActivity = Cocos2dxHelper.getActivity(); 
		telephoneManager = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new PhoneStateListener(){
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				super.onSignalStrengthsChanged(signalStrength);
				MonitorPowerSignal.signalStrength = signalStrength.getGsmSignalStrength();
			}
		};
		// Listening starts here and again in onResume; onPause switches it off with LISTEN_NONE.
		telephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
	
	public static void onCreate(Bundle savedInstanceState)
	{
		monitorSignal();
		monitorPower();
	}

	public static void onDestroy()
	{  
		Activity mainActivity = Cocos2dxHelper.getActivity(); 
		mainActivity.unregisterReceiver(batteryLevelRcvr);  
	}
	public static void onPause()
	{
		// Throws if onCreate has not run, because telephoneManager is only set there.
		telephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}
	public static void onResume()
	{
		telephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
	public static void onStart()
	{

	}
	public static void onRestart()
	{

	}
	public static void onStop()
	{

	}

}
