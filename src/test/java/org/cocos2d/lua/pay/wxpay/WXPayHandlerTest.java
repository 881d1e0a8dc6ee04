/*
 * Checks WeChat Pay signing and sending. The first test fixes every request field and compares
 * sign with a digest worked out separately, so a change to field order, key or casing shows up.
 * The second launches the app and calls AppActivity.wxPay twice: with no WeChat package installed
 * sendReq reports false, and once one is installed the started intent carries a PayReq whose
 * fields match the config and whose sign matches a fresh signature of those fields.
 */
package org.cocos2d.lua.pay.wxpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.pririfen.third.AppActivity;
import com.pririfen.third.AppActivityTest;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayHandlerTest {

	@Test
	public void signMatchesTheValueWorkedOutByHand() throws Exception {
		PayReq req = new PayReq();
		req.appId = "wx0000000000000000";
		req.partnerId = "0000000000";
		req.prepayId = "wx201410272009395522657a690389285100";
		req.nonceStr = "5K8264ILTKCH16CQ2502SI8ZNMTM67VS";
		req.timeStamp = "1412000000";
		req.packageValue = "Sign=WXPay";
		//md5sum of appid=…&noncestr=…&package=Sign=WXPay&partnerid=…&prepayid=…&timestamp=…&key=<32 zeros>
		assertEquals("8485099840BBFE351377721F2153BDFF", WXPayHandler.sign(req));
	}

	@Test
	public void wxPaySendsSignedPayReqOnlyWhenWeChatIsThere() throws Exception {
		AppActivityTest.launch();
		AppActivity.wxPay("wx_prepay_1");
		// Nothing is installed under the WeChat package yet, so sendReq returns false and no
		// intent is started.
		assertEquals(Arrays.asList("sendReq: false"), AppActivityTest.messages("WXPayHandler"));

		Application app = RuntimeEnvironment.getApplication();
		// A minimal WeChat package naming a pay entry class in its meta-data is enough for sendReq
		// to start an activity here.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = "com.tencent.mm";
		wechat.applicationInfo.metaData = new Bundle();
		wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
		shadowOf(app.getPackageManager()).installPackage(wechat);
		AppActivity.wxPay("wx_prepay_2");
		Intent sent = shadowOf(app).getNextStartedActivity();
		PayReq req = new PayReq();
		// fromBundle reads the request back out of the intent extras so each field can be
		// compared.
		req.fromBundle(sent.getExtras());
		assertEquals(WXPayConfig.APP_ID, req.appId);
		assertEquals(WXPayConfig.MCH_ID, req.partnerId);
		assertEquals("wx_prepay_2", req.prepayId);
		assertEquals("Sign=WXPay", req.packageValue);
		// The timestamp must be in seconds and within a minute of now, which also checks the
		// division by 1000.
		assertTrue(Math.abs(Long.parseLong(req.timeStamp) - System.currentTimeMillis() / 1000) < 60);
		// Re-signing the received fields gives the same sign, so the nonce and timestamp that were
		// sent are the ones that were signed.
		assertEquals(WXPayHandler.sign(req), req.sign);
	}
}
