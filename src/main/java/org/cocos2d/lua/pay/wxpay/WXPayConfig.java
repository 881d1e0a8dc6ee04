/*
 * Holds the WeChat app id, merchant id and signing key that WXPayHandler reads.
 */
package org.cocos2d.lua.pay.wxpay;

//占位值，上线前换成商户自己的
public class WXPayConfig {
	public static final String APP_ID = "wx0000000000000000";
	public static final String MCH_ID = "0000000000";
	public static final String API_KEY = "00000000000000000000000000000000";
}
