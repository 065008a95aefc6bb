/*
 * Hosts the Cocos2d-x game and loads the native "game" library before any instance exists.
 * onCreate registers the error handler, keeps the screen on, resolves a device identifier, starts
 * lopservice and records the play hour, and the lifecycle methods then forward each event to
 * CHDGameProxy. setServiceParam stores the uid and game server that lopservice reads back from the
 * default shared preferences.
 */
package com.normelor.panda.cd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.melridor.sdk.a.CHDGameProxy;
import com.normelor.panda.java.ErrorHandler;
import com.normelor.panda.java.utils;
import com.normelor.panda.lopservice;
import com.normelor.panda.lopserviceReceiver;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class panda extends Cocos2dxActivity {
	public final String app_id = "";
	final String app_key = "";
	public static String _imei = null;
	/**
	 * Sent by lopservice as the cchannle form field in its hour-18 request.
	 */
	public static String _cchannle = "C0051001100120170725";
	static {
		System.loadLibrary("game");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		ErrorHandler.register(this);
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// lopservice computes its own copy through the same method, so both match once a fallback
		// UUID has been stored.
		_imei = panda.get_panda_imei(this);
		
		utils.activity = this;
		lopserviceReceiver.startlopService(this);
		// At hour 10 this sets playat10, so the service's next hour-10 tick skips its reminder
		// once.
		lopservice.playerStartgame();
		CHDGameProxy.instance().activationGame(this,true);
		CHDGameProxy.instance().melridorOnCreate(this);
	}
	
	public void setServiceParam(String puid,String pserver) {
		SharedPreferences spu = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor localEditor = spu.edit();
		
		// A null or empty argument leaves the earlier stored value in place rather than clearing
		// it.
		if(null != puid && puid.length() > 0) localEditor.putString("panda_service_uid", puid);
		if(null != pserver && pserver.length() > 0) localEditor.putString("panda_service_gameserver", pserver);
		localEditor.commit();
	}
	
	public static String get_panda_imei(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = tm.getDeviceId();
		// without a device id, fall back to a UUID stored in the preferences
		if(szImei == null){
			SharedPreferences spu = PreferenceManager.getDefaultSharedPreferences(context);
			szImei = spu.getString("panda_uuid", null);
			// The UUID is generated only once and then persisted, so later calls on a device
			// without an id return the same string.
			if(szImei == null) {
				szImei = UUID.randomUUID().toString();
				SharedPreferences.Editor localEditor = spu.edit();
				localEditor.putString("panda_uuid", szImei);
				localEditor.commit();
			}
		}
		return szImei;
	}


	@Override
	protected void onResume() {
		super.onResume();
		Log.e("panda","onResume");
		CHDGameProxy.instance().melridorResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("panda","onPause");
		CHDGameProxy.instance().melridorPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("panda","onDestroy");
		CHDGameProxy.instance().melridorDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("panda","onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}
}
