/*
 * Drives the app's WXEntryActivity the way WeChat would: a bundle goes through the SDK's
 * MMessageActV2, and the intent that send starts is then built under Robolectric. answer wraps a
 * PayResp with a given errCode, sends it, and waits for the JSON handed to Lua via
 * AppActivityTest.lua. The tests check the toast, the JSON fields and that the entry activity
 * finishes, and a plain request with no payment result must also close it.
 */
package com.pririfen.byhlz.gfwz.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.pririfen.third.AppActivityTest;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	private WXEntryActivity entry;

	//像微信那样把支付结果或请求发回本应用的 <包名>.wxapi.WXEntryActivity
	private void send(Bundle bundle) {
		Application app = RuntimeEnvironment.getApplication();
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.bundle = bundle;
		args.targetPkgName = app.getPackageName();
		args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
		MMessageActV2.send(app, args);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The token extra marks the intent as a message from WeChat before the activity is built
		// from it.
		intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		// Clearing the log here means AppActivityTest.lua reads only the call_lua line from this
		// send, not one left by an earlier answer.
		ShadowLog.clear();
		entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	private JSONObject answer(int errCode) throws Exception {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		send(bundle);
		return AppActivityTest.lua();
	}

	@Test
	public void payResultReachesLua() throws Exception {
		// errCode 0 is success: the toast text ends with a space, and paycode is the code as a
		// string.
		JSONObject paid = answer(0);
		assertEquals("支付成功 ", ShadowToast.getTextOfLatestToast());
		assertEquals("0", paid.getString("paycode"));
		assertEquals("支付成功", paid.getString("payinfo"));
		assertEquals("WeiXin", paid.getString("paytype"));
		assertEquals("paypoint", paid.getString("event"));
		assertTrue(entry.isFinishing());

		// errCode -2 counts as failure: the toast asks for a retry and payinfo reads as failed,
		// while paycode keeps "-2".
		JSONObject unpaid = answer(-2);
		assertEquals("支付失败，请重试 ", ShadowToast.getTextOfLatestToast());
		assertEquals("-2", unpaid.getString("paycode"));
		assertEquals("支付失败", unpaid.getString("payinfo"));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void requestClosesEntry() {
		Bundle bundle = new Bundle();
		new GetMessageFromWX.Req().toBundle(bundle);
		send(bundle);
		assertTrue(entry.isFinishing());
	}
}
