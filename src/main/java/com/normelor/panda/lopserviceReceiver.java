/*
 * Starts lopservice on any broadcast it receives, or when the activity calls it, unless a running
 * service with that class name is already listed.
 */
package com.normelor.panda;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public  class lopserviceReceiver extends BroadcastReceiver {
	@Override 
	public void onReceive(Context context, Intent intent) {
		startlopService(context);
	}
	
	public static void startlopService(Context context) {
		if(!serviceStarted("com.normelor.panda.lopservice",context)) {
			Intent myIntent = new Intent();
			myIntent.setAction("com.normelor.panda.lopservice");
			myIntent.setPackage(context.getPackageName());
			Log.i("lopserviceBootReceiver","onReceive");
			// The intent carries only an action and this package, so it resolves only if
			// lopservice declares that action in an intent filter.
			context.startService(myIntent);
		} else {
			Log.i("lopserviceBootReceiver","onReceive,service aready started");
		}
	}
	
	public static boolean serviceStarted(String serviceClassName,Context context) {
		ActivityManager myManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService =
				myManager.getRunningServices(100);
		if(runningService.size() < 200) {
			for(int i = 0 ; i<runningService.size();i++)
			{
				// Compares the fully qualified name passed in with each running service's
				// component class, and returns on the first match.
				if(serviceClassName.equals(runningService.get(i).service.getClassName()))
						return true;
			}
			return false;
		} else {
			Log.i("lopserviceBootReceiver","service 200 counts");
			return true;
		}
	}
}
