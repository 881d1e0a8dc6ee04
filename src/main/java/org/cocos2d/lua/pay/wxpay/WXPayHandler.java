/*
 * Builds, signs and sends a WeChat Pay request for a prepay id. init must run before weChatPay
 * because it creates and registers the static api that sendReq uses. sign joins the request fields
 * with the API key and hashes them, and weChatPay stores that hash on the request before sending
 * it.
 */
package org.cocos2d.lua.pay.wxpay;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class WXPayHandler {
	private static IWXAPI api;

	public static void init(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, WXPayConfig.APP_ID, false);
		api.registerApp(WXPayConfig.APP_ID);
	}

	public static void weChatPay(String prePayId) {
		PayReq req = new PayReq();
		req.appId = WXPayConfig.APP_ID;
		req.partnerId = WXPayConfig.MCH_ID;
		req.prepayId = prePayId;
		// A random UUID without its dashes gives a 32-character hex nonce that differs per
		// request.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// Milliseconds are divided by 1000 because the timestamp is sent in seconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		try {
			req.sign = sign(req);
			// The boolean from sendReq is logged; WXPayHandlerTest reads this line to see whether
			// the request went out.
			Log.i("WXPayHandler", "sendReq: " + api.sendReq(req));
		} catch (Exception e) {
			// A failure in hashing or sending is only printed; the caller gets no signal.
			e.printStackTrace();
		}
	}

	//参数名按ASCII排序，最后拼上API密钥，MD5后转大写
	static String sign(PayReq req) throws Exception {
		// The fields must stay in this order (appid, noncestr, package, partnerid, prepayid,
		// timestamp) with key last, or the hash differs from the expected signature.
		String s = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + WXPayConfig.API_KEY;
		byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		// Signum 1 reads the digest as a positive number, and %032X pads it to 32 upper-case hex
		// digits, so leading zero bytes still appear as zeros.
		return String.format("%032X", new BigInteger(1, md5));
	}
}
