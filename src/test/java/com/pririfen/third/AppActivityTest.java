/*
 * Launches the app's launcher activity under Robolectric and checks its screen setup, lifecycle
 * forwarding, device-info collection, Lua callbacks and Alipay result path. launch, messages and
 * lua are reused by other test classes: launch starts whatever activity the manifest marks as
 * launcher, messages reads one tag from ShadowLog, and lua polls that log until the bridge has
 * logged a call_lua line and parses its JSON. freshState resets static LoginInfo fields, the OAID
 * and the Alipay status before each test, so values set in one test do not carry into the next.
 */
package com.pririfen.third;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alipay.sdk.app.PayTask;
import com.bun.miitmdid.core.MdidSdkHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.tools.LoginInfo;
import org.cocos2dx.lua.tools.PhoneInfo;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	//像桌面启动器一样：找到清单里的MAIN/LAUNCHER活动，创建、启动、恢复
	@SuppressWarnings("unchecked")
	public static ActivityController<AppActivity> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The class is taken from the manifest rather than from AppActivity.class, so the test
		// follows the activity a launcher would start; the cast below assumes it is an
		// AppActivity.
		ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
		intent.setClassName(info.packageName, info.name);
		// setup runs create, start, postCreate, resume and visible, so the returned controller is
		// already resumed.
		return Robolectric.buildActivity((Class<AppActivity>) Class.forName(info.name), intent).setup();
	}

	//android.util.Log 里某个tag的全部消息
	public static List<String> messages(String tag) {
		List<String> list = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			list.add(item.msg);
		}
		return list;
	}

	//Lua的call_lua收到的JSON：等支付线程把它交给Lua
	public static JSONObject lua() throws Exception {
		// Waits up to 100 polls of 50 ms, about five seconds, for the payment thread to log; if
		// nothing arrives, get(0) below throws and fails the test.
		for (int i = 0; i < 100 && messages("Cocos2dxLuaJavaBridge").isEmpty(); i++) {
			Thread.sleep(50);
		}
		// The bridge logs "name value", so removing the "call_lua " prefix leaves the JSON; only
		// the first entry is read, which is why callers clear the log between payments.
		return new JSONObject(messages("Cocos2dxLuaJavaBridge").get(0).substring("call_lua ".length()));
	}

	@Before
	public void freshState() {
		// Private statics are set by reflection; resetting tryGetPhoneInfoCount to 0 gives each
		// test the full retry allowance that phoneInfoTriesAtMostFiveTimes uses up.
		ReflectionHelpers.setStaticField(LoginInfo.class, "info", new PhoneInfo());
		ReflectionHelpers.setStaticField(LoginInfo.class, "tryGetPhoneInfoCount", 0);
		LoginInfo.phoneinfo = new JSONObject();
		MdidSdkHelper.oaid = null;
		// 6001 is the PayTask default, so every test starts with Alipay answering unpaid.
		PayTask.resultStatus = "6001";
	}

	@Test
	public void start() throws Exception {
		AppActivity activity = launch().get();
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The last permission request made during launch, compared below with the exact expected
		// list and order.
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		System.out.println("AppActivity shows " + view.getClass().getName()
				+ "\norientation " + activity.getRequestedOrientation()
				+ "\nwindow flags 0x" + Integer.toHexString(activity.getWindow().getAttributes().flags)
				+ "\nasks for " + Arrays.toString(asked)
				+ "\ndevice info " + LoginInfo.phoneinfo);

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		// The AND isolates the keep-screen-on bit from the other window flags.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(view instanceof Cocos2dxGLSurfaceView);
		// GLSurfaceView keeps its config chooser in a private field, so the red and depth sizes
		// are read by reflection.
		Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		assertEquals(5, (int) ReflectionHelpers.getField(chooser, "mRedSize"));
		assertEquals(16, (int) ReflectionHelpers.getField(chooser, "mDepthSize"));
		assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
		assertEquals(android.os.Build.MODEL, LoginInfo.phoneinfo.getString("model"));
		// The ad module's log shows a single init during launch.
		assertEquals(Arrays.asList("init"), messages("OpenAd"));
	}

	@Test
	public void lifecycleReachesObservers() throws Exception {
		ActivityController<AppActivity> app = launch();
		// on_resume is a static flag that the activity sets on resume and clears on pause.
		assertTrue(AppActivity.on_resume);
		app.pause();
		assertFalse(AppActivity.on_resume);
		// newIntent and onActivityResult are driven directly so that each forwarded callback
		// appears once, in order, in the Share log.
		app.stop().restart().start().resume().newIntent(new Intent());
		app.get().onActivityResult(1, Activity.RESULT_OK, null);
		app.pause().stop().destroy();
		// Create shows up only as init and there is no onCreate or onStart entry; the first
		// onResume comes from setup inside launch.
		assertEquals(Arrays.asList("init", "onResume", "onPause", "onStop", "onRestart", "onResume",
				"onNewIntent", "onActivityResult", "onPause", "onStop", "onDestroy"), messages("Share"));
	}

	@Test
	public void phoneInfoCollectsAgainWhileDeviceIdIsNotValid() throws Exception {
		launch();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		// The four-digit id is reported as is, yet the next call below still re-reads the device
		// and picks up the 15-digit id.
		shadowOf(tm).setDeviceId("8612");
		MdidSdkHelper.oaid = "oaid-1";
		JSONObject info = new JSONObject(AppActivity.getPhoneInfo());
		assertEquals("8612", info.getString("device"));
		assertEquals("oaid-1", info.getString("oaid"));
		assertEquals(android.os.Build.BRAND, info.getString("brand"));

		shadowOf(tm).setDeviceId("861234567890123");
		assertEquals("861234567890123", new JSONObject(AppActivity.getPhoneInfo()).getString("device"));
		shadowOf(tm).setDeviceId("869999999999999");
		// Once the 15-digit id is stored, a later change on the device is ignored and the stored
		// id is returned.
		assertEquals("861234567890123", new JSONObject(AppActivity.getPhoneInfo()).getString("device"));
	}

	@Test
	public void phoneInfoTriesAtMostFiveTimes() throws Exception {
		launch();
		// Without READ_PHONE_STATE each of these five calls reports an empty device.
		for (int i = 0; i < 5; i++) {
			assertEquals("", new JSONObject(AppActivity.getPhoneInfo()).getString("device"));
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
		// After five tries the allowance is spent, so even with the permission and a 15-digit id
		// the device stays empty.
		assertEquals("", new JSONObject(AppActivity.getPhoneInfo()).getString("device"));
	}

	@Test
	public void callbackLuaFuncOnlyForPositiveIds() throws Exception {
		launch();
		// Id 0 is dropped; only the positive id reaches the bridge, which logs "id value".
		AppActivity.callbackLuaFunc(0, "none");
		AppActivity.callbackLuaFunc(7, "{\"ok\":1}");
		assertEquals(Arrays.asList("7 {\"ok\":1}"), messages("Cocos2dxLuaJavaBridge"));
	}

	@Test
	public void logFromLua() throws Exception {
		launch();
		// The message is logged under the tag passed in, as ShadowLog shows.
		AppActivity.Log("lua", "hello");
		assertEquals(Arrays.asList("hello"), messages("lua"));
	}

	@Test
	public void alipayResultReachesLua() throws Exception {
		launch();
		// The order string goes to the payment thread; lua() then waits for the JSON it hands to
		// Lua.
		AppActivity.on_click_alipay("out_trade_no=1&total_amount=6.00");
		JSONObject unpaid = lua();
		assertEquals("6001", unpaid.getString("paycode"));
		assertEquals("支付失败", unpaid.getString("payinfo"));
		assertEquals("AliPay", unpaid.getString("paytype"));
		assertEquals("paypoint", unpaid.getString("event"));

		// Clearing the log makes lua() read the second payment's message instead of the first.
		ShadowLog.clear();
		// With status 9000 the next payment reports success.
		PayTask.resultStatus = "9000";
		AppActivity.on_click_alipay("out_trade_no=2&total_amount=6.00");
		JSONObject paid = lua();
		assertEquals("9000", paid.getString("paycode"));
		assertEquals("支付成功", paid.getString("payinfo"));
	}
}
