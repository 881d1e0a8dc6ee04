/*
 * Receives callbacks from the WeChat SDK in a short-lived activity: onCreate and onNewIntent hand
 * the launching intent to the SDK, which dispatches to onReq or onResp. Pay results are shown as a
 * toast and forwarded to Lua as a JSON event, then the activity finishes.
 */
package com.pririfen.byhlz.gfwz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2d.lua.pay.wxpay.WXPayConfig;
import org.cocos2dx.lua.tools.Tools;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The API object must exist before onNewIntent can use it; handleIntent calls back into
		// onReq or onResp on this instance.
		api = WXAPIFactory.createWXAPI(this, WXPayConfig.APP_ID, false);
		api.registerApp(WXPayConfig.APP_ID);
		try {
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest intent rather than the one that
		// started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
				break;
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				break;
			default:
				break;
		}
		// Finishes after every request, whatever its type, so the activity does not stay on the
		// stack.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {

		// Only pay responses are reported; errCode 0 is success, and any other code, such as -2,
		// is sent as its decimal string in paycode.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			if(resp.errCode == 0){
				Toast.makeText(this, "支付成功 ", Toast.LENGTH_SHORT).show();
				uploadPayInfo(resp.errCode + "", "支付成功", "WeiXin");
			} else {
				Toast.makeText(this, "支付失败，请重试 ", Toast.LENGTH_SHORT).show();
				uploadPayInfo(resp.errCode + "", "支付失败", "WeiXin");
			}
		}
		finish();
	}

	private void uploadPayInfo(String paycode, String payinfo, String paytype){

		JSONObject jsonObject = new JSONObject();

		// Produces for example
		// {"paycode":"0","payinfo":...,"paytype":"WeiXin","event":"paypoint"}; if a put fails, Lua
		// is not called.
		try {
			jsonObject.put("paycode", paycode);
			jsonObject.put("payinfo", payinfo);
			jsonObject.put("paytype", paytype);
			jsonObject.put("event", "paypoint");

			Tools.call_lua(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
}
