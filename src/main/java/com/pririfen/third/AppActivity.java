/*
 * Hosts the Cocos2d-x game view and serves as the Java side of the Lua bridge: the static methods
 * use the activity and context saved in onCreate, so they work only after onCreate has run.
 * onCreate fixes sensor landscape orientation and keeps the screen on, asks for missing
 * permissions on Android 6 and later, gathers device info, and loads optional ad and share modules
 * by reflection. Each lifecycle callback is rebroadcast by name to registered observers in the
 * order they were added.
 */
package com.pririfen.third;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.cocos2d.lua.pay.alipay.AliPayHandler;
import org.cocos2d.lua.pay.wxpay.WXPayHandler;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.DefaultPayActivity;
import org.cocos2dx.lua.tools.ActivityObserver;
import org.cocos2dx.lua.tools.LogCxx;
import org.cocos2dx.lua.tools.LoginInfo;

@SuppressLint("HandlerLeak")
public class AppActivity extends DefaultPayActivity {
	/**
	 * Set in onCreate and read by the static bridge methods; both stay null until the first
	 * onCreate.
	 */
	private static Context mContext;
	private static Activity activity;
	/**
	 * Observers receive each lifecycle event as a string name plus arguments, in registration
	 * order.
	 */
	private Vector<ActivityObserver> obs = new Vector<ActivityObserver>();
	/**
	 * True between onResume and onPause; each change happens after the observers have been
	 * notified.
	 */
	public static boolean on_resume = false;
	protected Dialog mSplashDialog;
	private static final int mRequestCode = 100;


	List<String> mPermissionList = new ArrayList<>();
	private String[] permissions = new String[]{
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		activity = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// requestPermissions is asynchronous, so LoginInfo.init below runs before the user answers
		// and may read phone-state values without permission; LoginInfo.getPhoneInfo can re-run
		// init later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			initPermission();
		}

		LoginInfo.init(mContext);
		tryInitOpenAd();
		tryInitShare();
	}

	/**
	 * 权限申请
	 */
	private void initPermission() {
		// Cleared first so a repeat call does not keep stale entries; if at least one permission
		// is missing, the permissions array is requested with code 100.
		mPermissionList.clear();
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(permissions[i]);
			}
		}
		if (mPermissionList.size() > 0) {
			ActivityCompat.requestPermissions(activity, permissions, mRequestCode);
		}
	}


	/**
	 * 响应授权
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only forwards to the superclass; nothing here reacts to a grant or a denial.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);


	}

	void tryInitOpenAd() {
		try {
			// Calls the static init(Activity, Context) of the ad class when it is on the
			// classpath; a missing class or method lands in the catch and is only logged.
			Class<?> c = Class.forName("com.pririfen.third.AdManager");
			Method m = c.getMethod("init", Activity.class, Context.class);
			m.invoke(c, this, this);
		} catch (Exception e) {
			Log.e("OpenAd", "AppActivity.java tryInitOpenAd:fail.if you need openAd,make sure openAdSdk was included in  hlby/build.gradle dependencies");
		}
	}

	void tryInitShare() {
		try {
			Class<?> c = Class.forName("com.pririfen.share.Share");
			Method m = c.getMethod("init", Activity.class, Context.class);
			m.invoke(c, this, this);

			// Needs a public no-argument constructor and a class implementing ActivityObserver; if
			// this step fails after init has run, the module stays initialised but gets no
			// lifecycle events.
			ActivityObserver obj = (ActivityObserver) c.newInstance();
			addObserver(obj);
		} catch (Exception e) {
			Log.e("Share", "AppActivity.java tryInitShare:fail.if you need share,make sure share was included in  hlby/build.gradle dependencies");
		}
	}

	public void addObserver(ActivityObserver obj) {
		obs.add(obj);
	}

	public void delObserver(ActivityObserver obj) {
		obs.remove(obj);
	}

	/**
	 * Varargs let each event carry its own data, e.g. onActivityResult passes requestCode and
	 * resultCode boxed as Integer plus the Intent.
	 */
	protected void notifyObserver(String event, Object... args) {
		for (ActivityObserver obj : obs) {
			obj.excute(event, args);
		}
	}


	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGB 5-6-5 with no alpha channel, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		notifyObserver("onResume");
		on_resume = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		notifyObserver("onPause");
		on_resume = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		notifyObserver("onStop");
	}

	@Override
	protected void onRestart(){
	    super.onRestart();
	    notifyObserver("onRestart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		notifyObserver("onDestroy");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		notifyObserver("onNewIntent", intent);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		notifyObserver("onActivityResult", requestCode, resultCode, data);
	}

	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * 支付宝
	 * @param orderInfo
	 */
	public static void on_click_alipay(String orderInfo) {
		AliPayHandler.aliToPay(orderInfo);
	}

	/**
	 * 微信
	 * @param prePayId
	 */
	public static void wxPay(final String prePayId) {
		// Posted to the UI thread through the activity saved in onCreate; it needs onCreate to
		// have run, since activity is null before that.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WXPayHandler.weChatPay(prePayId);
			}
		});
	}

	//Lua请求回调
	public static void callbackLuaFunc(final int funcId, final String param) {
		// The Lua call is queued onto the GL thread; a funcId of zero or below means no callback
		// and is dropped there.
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (funcId > 0) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funcId, param);
				}
			}
		});
	}

	public static String getPhoneInfo(){
		// Returns the JSON string from LoginInfo, which may re-run its init here with the saved
		// context.
		return LoginInfo.getPhoneInfo(mContext);
	}

	/********************************************
	 以下封Log
	 *******************************************/
	public static void Log(String tag, String message){
		LogCxx.i(tag, message);
	}
}
