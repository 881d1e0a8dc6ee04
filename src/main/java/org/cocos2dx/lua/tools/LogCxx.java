/*
 * Passes a tagged info message straight to android.util.Log.
 */
package org.cocos2dx.lua.tools;

import android.util.Log;

public class LogCxx {
	public static void i(String tag, String message) {
		Log.i(tag, message);
	}
}
