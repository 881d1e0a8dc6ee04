/*
 * Engine activity that, after the base onCreate, hands itself to both payment handlers so later
 * Alipay and WeChat calls have an activity to use.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import org.cocos2d.lua.pay.alipay.AliPayHandler;
import org.cocos2d.lua.pay.wxpay.WXPayHandler;
import org.cocos2dx.lib.Cocos2dxActivity;

public class DefaultPayActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AliPayHandler.init(this);
		WXPayHandler.init(this);
	}
}
