/*
 * Sends crash reports to a remote HTTP endpoint and then ends the app. register installs a single
 * instance as the process-wide default uncaught exception handler and keeps the Context in a
 * static field. When an exception escapes, uncaughtException turns its stack trace into text and
 * passes it to errorsubmmit. errorsubmmit adds device and build details and sends the report
 * through report_post on a separate thread that it waits for. Both are static, so other code can
 * send reports too, as utils does for native crashes.
 */
package com.normelor.panda.java;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.normelor.panda.cd.panda;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ErrorHandler implements Thread.UncaughtExceptionHandler {

    private static Context _context;
    private Thread.UncaughtExceptionHandler _original;
    /**
     * Set once under the class lock in register, so later calls don't install another instance.
     */
    private static volatile boolean _isRegistered;
    static String subject = "熊猫传奇问题反馈";
    static String recipients = "feedback@mail.example";
    
    static String bugserver = "http://bugreport.example:8080/bugreport/bugreport";
    private ErrorHandler(Context context) {
    	_context = context;
        _original = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Returns the package's versionName, or "1.5" when the package manager cannot find this
     * package.
     */
    private static String getVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        String version = "1.5";

        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;

        } catch (NameNotFoundException e) {}

        return version;
    }

    /**
     * Installs ErrorHandler as the default uncaught exception handler.
     *
     * @param context Android Context
     */
    public static synchronized void register(Context context) {
        if (!_isRegistered) {
            _isRegistered = true;
            Thread.setDefaultUncaughtExceptionHandler(new ErrorHandler(context));
        }
    }
    /**
     * Only the report text is URL-encoded, and the body bytes use the platform default charset.
     * Returns true only on HTTP 200, while connection or I/O failures propagate as exceptions.
     */
    public static boolean report_post(String msg) throws Exception{
    	String bugreport = "&bugreport="+URLEncoder.encode(String.valueOf(msg), "UTF-8");
    	String params = "from=" + 1 +"&imei="+panda._imei+bugreport;
		byte[] data = params.getBytes();
		
		URL url = new URL(bugserver);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		
		conn.setConnectTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("Content-Length", data.length + "");
		conn.setDoOutput(true); // 如果通过post提交数据，必须设置允许对外输出数据
		conn.getOutputStream().write(data);
		if(conn.getResponseCode()== 200){
			return true;
		}
		return false;
    }
    /**
     * Blocks the caller until the POST finishes or fails, because it joins the sender thread. The
     * connect timeout is 30 seconds and no read timeout is set.
     */
    public static void errorsubmmit(Context ctx,String stackTrace){
		int versionCode = 0;
		try {
			versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
    	

		SimpleDateFormat formatnow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = formatnow.format(new Date());

		ArrayList<String> sb = new ArrayList<String>(10);
		sb.add("Version: " + android.os.Build.VERSION.RELEASE);
		sb.add("Brand: " + android.os.Build.BRAND);
		sb.add("Device: " + android.os.Build.MODEL);
		// Takes characters 1 through 7 of the channel string, so the channel must have at least 8
		// characters or substring throws.
		sb.add("Client:"+panda._cchannle.substring(1, 8)+"v"+versionCode);
		sb.add("Happen:"+date);
        
        // ArrayList.toString joins the entries as one bracketed, comma-separated line, "[Version:
        // ..., Brand: ..., ...]", ahead of the stack trace.
        String report = sb.toString();
        if(stackTrace != null) report += "\n" + stackTrace;
        final String post = report;
        // Android refuses network access on the main thread, where an uncaught exception may land
        Thread sender = new Thread() {
            @Override
            public void run() {
                try {
                    report_post(post);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        sender.start();
        try {
            sender.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {

        // Get the stack trace
        ByteArrayOutputStream w = new ByteArrayOutputStream();
        error.printStackTrace(new PrintStream(w));
        // The registered context must be an Activity, since it is cast before finish.
        errorsubmmit(_context,w.toString());
		((Activity)_context).finish();
		// The process ends once the report thread has been joined, so the handler saved in
		// _original is not called.
		System.exit(0);
    }
}
