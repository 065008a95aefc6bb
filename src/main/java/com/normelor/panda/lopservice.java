/*
 * Runs in the background and posts reminder notifications that depend on the clock hour. A Timer
 * thread only enqueues message 1, and handler on the worker HandlerThread rereads uid and game
 * server from preferences on each tick. With a server stored, hour 10 shows a fixed reminder
 * unless playerStartgame flagged a play, and hour 18 POSTs the identifier, uid and channel and
 * turns the reply into a notification. With no server stored, hour 10 shows a different fixed
 * text. onDestroy stops both threads.
 */
package com.normelor.panda;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.normelor.panda.cd.R;
import com.normelor.panda.cd.panda;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class lopservice extends Service {

	public class MsgBinder extends Binder {
		public lopservice getService(){
				return lopservice.this;
		}
	}
	private final Timer timer = new Timer();
	private TimerTask task;
	private String pandaimei = "";
	private String uid = "";
	private String gameServer = "";
	/**
	 * Static and added to the notification id, so each notification in the process gets its own id
	 * and does not replace the previous one.
	 */
	private static int noticount = 0;

	/**
	 * Set by playerStartgame and cleared by the first hour-10 tick that sees it, so it suppresses
	 * at most one reminder. It is static so that the static playerStartgame can set it without a
	 * service instance.
	 */
	private static boolean playat10 = false;
	@Override
	public IBinder onBind(Intent arg0) {
		Log.i("lopservice", "onBind");
		return new MsgBinder();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Resolved once per service instance and sent in the hour-18 POST body.
		pandaimei = panda.get_panda_imei(this);
		// The timer thread only posts message 1. All the work, including the HTTP request, runs in
		// handler on the worker thread.
		task = new TimerTask() {
			@Override
			public void run() {
					Log.i("lopservice", "TimerTaskrun");
					Message message = new Message();
					message.what = 1;
					lopservice.this.handler.sendMessage(message);
				
			}
		};

		// first run after one minute, then once an hour
		timer.schedule(task, 60000, 60*60*1000); 
		Log.i("lopservice", "onCreate");
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer first stops new posts to handler before the worker looper quits.
		timer.cancel();
		worker.quit();
		super.onDestroy();
	}

	@Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.i("lopservice", "onStart");
        
    }

	/**
	 * Bound to the looper of worker, a thread of its own, as Android refuses network access on the
	 * main thread.
	 */
	private final HandlerThread worker = new HandlerThread("lopservice");
	{ worker.start(); }
	/**
	 * Field initializers run in order, so worker has already started here, and getLooper blocks
	 * until its looper exists.
	 */
	Handler handler = new Handler(worker.getLooper())   
 	{  
         @Override  
         public void handleMessage(Message msg) 
         {  
             super.handleMessage(msg);  
             Log.i("lopservice", "handleMessage");
             // Rereading on every tick means values saved later by setServiceParam take effect at
             // the next tick without restarting the service.
             serviceparaInit();
             try {
					Calendar calendar = Calendar.getInstance();
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					Log.i("lopservice", "hour:"+hour);
					if(gameServer.length() > 0) {
						// Ticks are an hour apart and counted from service start, not from the top
						// of the hour, so hour 10 and hour 18 each usually match one tick a day.
						if(10==hour) {
							if(playat10) {
								playat10 = false;
								Log.i("lopservice", "played");
							} else {
								Log.i("lopservice", "tiil tishi");
								AddNotification("体力已经恢复满，准备格斗！");
							}
						} else
						if(18==hour) {
							String params ="imei="+pandaimei+"&uid="+uid+"&cchannle="+panda._cchannle ;
							Log.i("lopservice", params);
							byte[] data = params.getBytes();
							
							// A malformed stored URL or a network failure throws IOException,
							// which the catch at the end of handleMessage takes, so this tick is
							// dropped and the next hourly tick runs as usual.
							URL gserver = new URL(gameServer);
			                HttpURLConnection conn = (HttpURLConnection)gserver.openConnection();
			                conn.setConnectTimeout(10000);
			                conn.setRequestMethod("POST");
			                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			                conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			                
			                conn.setDoOutput(true);
			                conn.getOutputStream().write(data);
			                
			                int cret = conn.getResponseCode(); 
			                Log.i("lopservice", "cret:"+cret);
			                if(200 == cret) {
			                	String ret = "";
		                        try {  
		                            ret = readAsString(conn.getInputStream(), "UTF-8");
		                        } catch (Exception e) {  
		                            e.printStackTrace();  
		                        }  
		                        Log.i("lopservice", "ret:"+ret);
		                        // A body of one character or less posts nothing; this includes the
		                        // empty string left when the read fails.
		                        if(ret.length() > 1) {
		                        	AddNotification(ret);
		                        }
			                }
			                conn.disconnect();
						}
				} else {
					Log.i("lopservice", "gameserver not found");
					 if(10==hour) AddNotification("怪物都打到门口，不能等了");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
         }  
     };  

    /**
     * Reads to end of stream in 1 KB chunks and decodes all the bytes at once, so a multi-byte
     * character split across chunks still decodes. The input stream is closed here.
     */
    public static String readAsString(InputStream inStream, String charsetName) throws Exception  {  
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();  
        byte[] buffer = new byte[1024];  
        int len = -1;  
        while ((len = inStream.read(buffer)) != -1) {  
            outSteam.write(buffer, 0, len);  
        }  
        byte[] data = outSteam.toByteArray();//网页的二进制数据   
        outSteam.close();  
        inStream.close();  
        return new String(data, charsetName);  
    }  

    /**
     * Builds an auto-cancelling notification that uses the default sound, vibration and lights,
     * has a fixed title and shows noti as its text; tapping it reopens the panda activity.
     */
    public void AddNotification(String noti) {
    	Log.i("lopservice", "AddNotification");
    	//创建一个NotificationManager的引用  
    	String ns = Context.NOTIFICATION_SERVICE;  
    	NotificationManager nm = (NotificationManager) getSystemService(ns);  

    	//定义Notification的各种属性  
    	Notification notification =new Notification(R.drawable.icon,  
    			"熊猫传奇",System.currentTimeMillis());  

    	//FLAG_AUTO_CANCEL   该通知能被状态栏的清除按钮给清除掉  
    	//FLAG_NO_CLEAR      该通知不能被状态栏的清除按钮给清除掉  
    	//FLAG_ONGOING_EVENT 通知放置在正在运行  
    	//FLAG_INSISTENT     是否一直进行，比如音乐一直播放，知道用户响应 
    	notification.flags |= Notification.FLAG_AUTO_CANCEL;  

    	//DEFAULT_ALL     使用所有默认值，比如声音，震动，闪屏等等  
    	//DEFAULT_LIGHTS  使用默认闪光提示  
    	//DEFAULT_SOUNDS   使用默认提示声音  
    	//DEFAULT_VIBRATE  使用默认手机震动，需加上 <uses-permission android:name="android.permission.VIBRATE" /> 权限 
    	notification.defaults = Notification.DEFAULT_ALL;  

    	//PendingIntent 中的两个常量  
    	//FLAG_ONE_SHOT //表示返回的PendingIntent仅能执行一次，执行完后自动取消  
    	//FLAG_CANCEL_CURRENT //表示如果描述的PendingIntent已经存在，则在产生新的Intent之前会先取消掉当前的  
    	Intent intent = new Intent(this,panda.class);  //点击该通知后要跳转的Activity
    	// NEW_TASK is required when a service starts an activity, and CLEAR_TOP brings an existing
    	// panda to the front instead of stacking a new one.
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	// With request code 0 and FLAG_UPDATE_CURRENT, all these notifications share one
    	// PendingIntent, which is updated in place.
    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);  

    	//定义下拉通知栏时要展现的内容信息  
    	notification.setLatestEventInfo(this,"熊猫传奇",noti, contentIntent);  
    	//用mNotificationManager的notify方法通知用户生成标题栏消息通知  
    	nm.notify(R.string.app_name + noticount, notification); 
    	noticount+=1;
    }
    /**
     * A missing key reads as an empty string, which the handler treats as no server stored.
     */
    public void serviceparaInit() {  
    	SharedPreferences scriptParamsRec = PreferenceManager.getDefaultSharedPreferences(this);
		uid = scriptParamsRec.getString("panda_service_uid", "");
		gameServer = scriptParamsRec.getString("panda_service_gameserver", "");
		Log.i("serviceparaInit", "uid:"+uid+",gameServer:"+gameServer);
	} 
    private boolean islopRunning() {
		String pkNam = "";
    	try {
            String pkName = this.getPackageName();
            Log.i("islopRunning", "pkName:"+pkName);
           
        } catch (Exception e) {
           
        }
        try{
			ActivityManager mActivityManager = null;

			    mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

			    List<ActivityManager.RunningAppProcessInfo> run = mActivityManager.getRunningAppProcesses();
			    Iterator<ActivityManager.RunningAppProcessInfo> it = run.iterator();
			    ActivityManager.RunningAppProcessInfo pro;
			    while (it.hasNext()) {
			        pro = it.next();
			        Log.i("islopRunning", pro.processName);
			        if (pro.processName.equals(pkNam))
			            return true;
			    }
            } catch(SecurityException e) {
            	e.printStackTrace();
            }
		return false;
        
	}
    
    /**
     * Uses the device's local hour, as the handler does, so both agree on what counts as hour 10.
     */
    public static void playerStartgame(){
    	Calendar calendar = Calendar.getInstance();
    	int hour = calendar.get(Calendar.HOUR_OF_DAY);
    	if(10==hour) playat10 = true;
    }
}
