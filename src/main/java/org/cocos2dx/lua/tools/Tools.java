/*
 * Sends a JSON string to the Lua global function call_lua by posting the call to the GL thread, so
 * a payment thread such as Alipay's does not call into Lua from its own thread.
 */
package org.cocos2dx.lua.tools;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Tools {
	//在GL线程调用Lua全局函数call_lua
	public static void call_lua(final String json) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("call_lua", json);
			}
		});
	}
}
