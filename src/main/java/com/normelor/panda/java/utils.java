/*
 * Bridges the Cocos2d-x native game and the login/payment SDK on Android. Native code calls these
 * static methods to log in, pay, report role level, exit, build QR codes, open links, install
 * packages and query device and network facts. The SDK callbacks answer back through the native
 * methods paydone, gotologin and gamelogin. Most SDK calls are posted to the UI thread through the
 * static activity field, which must be set before they run. A successful login stores the SDK uid
 * that roleUpgrade later sends.
 */
package com.normelor.panda.java;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;

import com.melridor.sdk.a.CHDGameProxy;
import com.melridor.sdk.bean.MelriDorGameRoleDetails;
import com.melridor.sdk.bean.MelriDorPayDetails;
import com.melridor.sdk.bean.MelridorUserInfo;
import com.melridor.sdk.callback.MelridorLoginCallBackListener;
import com.melridor.sdk.callback.MelridorPayCallbackListener;
import com.melridor.sdk.utils.ALog;
import com.melridor.sdk.utils.MelridorMyToast;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.normelor.panda.cd.panda;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class utils {
    /**
     * Assigned outside this file, and every runOnUiThread call here dereferences it, so it must be
     * set before the first bridge call.
     */
    public static panda activity;
    private static Timer timer;
    /**
     * Null until loginSucced stores the uid.
     */
    public static String sdkUid;
    public static boolean sdkloginerror = false;
    /**
     * Declared native, so their bodies live in a loaded native library; the callbacks below call
     * them with order numbers and SDK account data.
     */
    public static native void paydone(int price, String token);
    public static native void gotologin();
    public static native void gamelogin(String ouid, String token, String uname, String date);
    /**
     * Shared by doLogin, exit_confirm and doBuy's pay details, so login outcomes and exitGame
     * arrive here whichever request triggered them.
     */
    static MelridorLoginCallBackListener melridorLoginCallBackListener = new MelridorLoginCallBackListener() {
		@Override
		public void loginSucced(MelridorUserInfo response) {
			MelridorMyToast.show(CHDGameProxy.application, "登录成功!");
			utils.sdkUid = response.uid;
			// Passes the uid and signkey to native code, with empty name and date.
			utils.gamelogin(response.uid, response.signkey, "", "");

		}

		@Override
		public void loginError(Exception e) {
			MelridorMyToast.show(CHDGameProxy.application, e.toString());
		}
		@Override
		public void loginCancel() {
			ALog.e("登录取消了");
			// Returns native code to its login step on the UI thread after a cancel.
			utils.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					utils.gotologin();
				}
			});
			
		}
		@Override
		public void exitGame() {
			ALog.e("退出程序监听到了!");
			utils.activity.finish();
			// Finishes the activity first, then terminates the process through the Cocos2d-x
			// helper.
			Cocos2dxHelper.terminateProcess();
		}
    };
    
    public static void doBuy(final String orderpro,final long price) {
    	utils.activity.runOnUiThread(new Runnable() {
    		@Override
            public void run() {
    			// The order number is orderpro, a dash, the current millis, and a suffix from a
    			// time-seeded Random taken mod 900 plus 100. With nextInt 12345 the suffix is
    			// 12345 % 900 + 100 = 745, giving "p1-<millis>745" for orderpro "p1".
    			final String out_trade_no = orderpro+ "-"
    					+ new Date().getTime()
    					+ (Math.abs(new Random(System.currentTimeMillis()).nextInt())%900+100);
    	    	// The label carries price/10, so price 60 gives a label ending in 6 and goods id
    	    	// "60".
    	    	String productName= "晶石"+(int)(price/10);
    	        String zone ="888";
    	        int amount=(int)price;
    	        int num=1;
		          final MelriDorPayDetails melridorPayDetails = new MelriDorPayDetails();
		          melridorPayDetails.setActivity(utils.activity);
		          melridorPayDetails.setGoodsId(""+amount);
		          melridorPayDetails.setProductName(productName);
		          melridorPayDetails.setAmount(amount);
		          melridorPayDetails.setNum(num);
		          melridorPayDetails.setZone(zone);
		          melridorPayDetails.setCallBackInfo(out_trade_no);
		          melridorPayDetails.setCallBackListener(melridorLoginCallBackListener);
		          melridorPayDetails.setMelridorPayCallbackListener(new MelridorPayCallbackListener() {
		            @Override
		            public void paySucced() {
		              ALog.e("支付请求成功了....");
		              
		              Log.e("panda",out_trade_no);
		              
		              // Native code gets the order number with price 0 right away, and the delayed
		              // runnable repeats the same call. new Handler() binds to the Looper of the
		              // thread running this callback, so that thread needs one.
		              utils.paydone(0,out_trade_no);
		              final Handler handler = new Handler();  
		              Runnable runnable = new Runnable() {  
		              @Override  
		              public void run() {  
		            	  utils.paydone(0,out_trade_no);
		              }  
		            };  
		            // Report the payment once more after 5 seconds
		            handler.postDelayed(runnable, 5000); 
		            }
		            @Override
		            public void payError(String e) {
		              ALog.e("支付请求失败的回调了....");
		            }

		            @Override
		            public void payCancel() {
		              ALog.e("取消了这次请求....");
		            }
		          });
		          CHDGameProxy.instance().melridorPay(melridorPayDetails);
    		}});
		}
    
    /*
     * 请求登录
     */
    public static void doLogin(final int ishand) {
    	 // Runs the SDK login on the UI thread, and its outcome arrives in the shared listener.
    	 utils.activity.runOnUiThread(new Runnable() {
    		@Override
            public void run() {
    			CHDGameProxy.instance().login(utils.activity, null, melridorLoginCallBackListener);
    			
    		}
    	});
    }
    
    
    
    public static void gameserverNotice(String nt){
    	utils.activity.setServiceParam(null,nt);	
    }

    public void doLogout() {

        
    }
    
    public static void roleUpgrade(final String uplevel) {
    	Log.e("panda.level", uplevel);
   	 		// Sends the level with fixed role id "1" and zone "888", the same zone doBuy uses. The
   	 		// SDK uid serves as both uid and role name, so a successful login must come first or
   	 		// sdkUid is null.
   	 		MelriDorGameRoleDetails roleDetails= new MelriDorGameRoleDetails();
	        roleDetails.setUid(sdkUid);
	        roleDetails.setRoleid("1");
	        roleDetails.setRoleName(sdkUid);
	        roleDetails.setRoleLevel(uplevel);
	        roleDetails.setZoneId("888");
	        roleDetails.setZoneName("壮志凌云");
	        CHDGameProxy.instance().creatGameRole(roleDetails);
	        
    	
    }

    public static void exit_confirm(){	
    	Log.i("exit_confirm","exit_confirm");
		utils.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Passes the shared listener, whose exitGame finishes the activity and ends the
				// process.
				CHDGameProxy.instance().melridorExitGame(utils.activity, melridorLoginCallBackListener);
			}
		});
    }
    
    public static void showSdktoolbar(int showtool){
    	final Activity actv = (Activity) Cocos2dxActivity.getContext();
		actv.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
    }
    
    /**
     * Returns a row-major ARGB pixel array of the QR code, or null if encoding fails. Set modules
     * are black, and the rest stay 0, which is transparent.
     */
    public static int[] QRCode(String qstring){
	    int width = 200;// 图像宽度  
	    int height = 200;// 图像高度  
	    int color = Color.BLACK;
	    // Appending the current time makes each call encode different content.
	    qstring += "&tm="+(new Date()).getTime();
	    int[] pixels=null;
	    
	      
	    Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();  
	    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");   //设置二维码字符编码  
	    try {  
	        BitMatrix bitMatrix = new MultiFormatWriter().encode(qstring,  
	            BarcodeFormat.QR_CODE, width, height, hints); 
	        // The array is sized from the matrix rather than the requested size; at 200 by 200 it
	        // holds 40,000 pixels.
	        width = bitMatrix.getWidth(); 
	        height = bitMatrix.getHeight();
	        pixels = new int[width * height];
	        for(int y = 0; y < height; y++) { 
	        	for(int x = 0; x < width; x++) {
	        		if(bitMatrix.get(x, y)){
	        			// For example, x=3, y=2 in a 200-wide matrix lands at 2*200+3 = 403.
	        			pixels[y * width+x] = color;
	        		};
	        	}
	        }
	        
	    } catch (WriterException e) {  
	        e.printStackTrace();  
	    }finally{
	    	// Returning from finally yields null when a WriterException left pixels unset.
	    	return pixels;
	    }
    }
    
    /**
     * Sends the native crash message with the device report and waits for the upload, then ends
     * the process.
     */
    public static void onNativeCrashed(String err){
    	Log.e("handler","onNativeCrashed");
        ErrorHandler.errorsubmmit(activity,"libs crashed,"+err);
		activity.finish();
		System.exit(0);
    }
    
    public static String getchVersion() {
    	return panda._cchannle;
    }
    
    public static String getImei() {
    	return panda._imei;
    }
    
    public static String getBrand() {
		// Produces "brand,model,release,type", where type is -1, 0 or 1 from getNetworkType.
		String mInfo = android.os.Build.BRAND + "," + android.os.Build.MODEL + ","+ android.os.Build.VERSION.RELEASE+","+getNetworkType() ;
		return mInfo;
    	
    }
    
    /**
     * Uses form encoding with UTF-8, so a space becomes "+". Returns null only if the encoding
     * call throws.
     */
    public static String urlencode(String code1){
    	String code2=null;
    	try {
			Log.i("code1",code1);
			code2 =  URLEncoder.encode(code1, "UTF-8");
			Log.i("code2",code2);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	return code2;
    }
    
    /**
     * Reverses urlencode: "+" becomes a space and %XX sequences decode as UTF-8. Returns null on
     * encoding failure.
     */
    public static String urldecode(String code1){
    	String code2=null;
    	try {
			Log.i("decode1",code1);
			code2 =  URLDecoder.decode(code1, "UTF-8");
			Log.i("decode2",code2);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	return code2;
    }
    //开始震动提示
    public static void  starVibrate(){
		Vibrator vib = (Vibrator) Cocos2dxActivity.getContext().getSystemService(Activity.VIBRATOR_SERVICE);
		// Vibrates for 720 milliseconds.
		vib.vibrate(720);
    }
    //启启网络页面网网
    public static void startwebnet(String url){
    	Uri uri = Uri.parse(url);
    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
    	// If the view intent can't start, for example when no app handles the URL, the failure is
    	// only logged.
    	try{
    		Log.d("panda_andriod","try open web");
    		utils.activity.startActivity(it);
    	}
    	catch(Exception e){
    		Log.d("panda_andriod","open web exception");
    	}
    }
    
    //网络类型,返回0代表wiif，返回1代表移动网络,返回-1代表找不到网络
    public static int getNetworkType()
    {
    	// Stays -1 when there is no active network or neither check below succeeds.
    	int result=-1;
    	
    	ConnectivityManager connectMgr = (ConnectivityManager) Cocos2dxActivity.getContext()
    			.getSystemService(Context.CONNECTIVITY_SERVICE);

    	NetworkInfo info = connectMgr.getActiveNetworkInfo();
    	if(info == null){
    		Log.d("panda_andriod","getNetworkType:info==null");
    		return result;
    	}
    	
        NetworkInfo mWiFiNetworkInfo;

        //WIFI
        mWiFiNetworkInfo = connectMgr.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        // Wi-Fi is tested first, so a device with both links returns 0.
        if (mWiFiNetworkInfo != null) 
        {
            if (mWiFiNetworkInfo.isConnected()) 
            {
            	Log.d("panda_andriod","getNetworkType:wifi");
                 // Wifi is connected
                 result = 0;
                 return result;
            } 
        } 
        
        //Mobile network
        NetworkInfo mMobileNetworkInfo = connectMgr
        		.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
        if (mMobileNetworkInfo != null)
        {
             // Mobile uses isAvailable rather than isConnected, so 1 can come back for a usable
             // mobile link that is not yet connected.
             if ( mMobileNetworkInfo.isAvailable() ) 
             {
             	Log.d("panda_andriod","getNetworkType:MOBILE");
                  //Mobile network is available
                  result = 1;
             } 
        } 
    	
		return result;
    }
    
    
    
    
    /**
     * Creates the "happypanda" folder in external storage if missing and returns its path.
     */
    public static String getexternalPath()
    {
    	String path="";
    	
        path = Environment.getExternalStorageDirectory().getAbsolutePath();
        path += "/happypanda";
        
        File dir = new File(path); 
        // mkdir returns false when the folder already exists or cannot be made. The path is
        // returned either way, and only the last level is created.
        Boolean thiscreate = dir.mkdir();
        
    	Log.d("panda_andriod","get external path:"+ path+",thiscreate:"+thiscreate);
    		
    	return path;
    }
    

    //装一个包，填包的客户端路绝路径
    public static void newVerInstall(String path)
    {
    	Log.d("panda_andriod","install andriod entry,path:"+path);
    	final Activity actv = (Activity) Cocos2dxActivity.getContext();
    	
    	File file =new File(path);
    	
    	Intent intent = new Intent();
    	Log.d("panda_andriod","file len:"+file.length()+",canread:"+file.canRead()  );
    	// NEW_TASK lets the installer start in its own task.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	
    	intent.setAction(Intent.ACTION_VIEW);
    	
        String type = "application/vnd.android.package-archive"; 
        intent.setDataAndType(Uri.fromFile(file), type); 
        actv.startActivity(intent);
    }
}
