/*
 * Runs an Alipay payment on a new thread and reports the result to Lua as JSON through
 * Tools.call_lua. init stores the activity that every later aliToPay hands to PayTask, so it
 * should run first, as DefaultPayActivity.onCreate does.
 */
package org.cocos2d.lua.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.cocos2dx.lua.tools.Tools;
import org.json.JSONException;
import org.json.JSONObject;

public class AliPayHandler {
	private static Activity activity;

	public static void init(Activity act) {
		activity = act;
	}

	//支付宝支付会阻塞，不能在UI线程调用
	public static void aliToPay(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				// Only "9000" yields the success text; any other status yields the failure text,
				// while paycode carries the raw status either way.
				String status = result.get("resultStatus");
				try {
					Tools.call_lua(new JSONObject()
							.put("paycode", status)
							.put("payinfo", "9000".equals(status) ? "支付成功" : "支付失败")
							.put("paytype", "AliPay")
							.put("event", "paypoint").toString());
				} catch (JSONException e) {
					// A JSON error is only printed, so Lua gets no message for this payment.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
