// Stand-in for the optional share module: an observer that logs the events it gets.
package com.pririfen.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.cocos2dx.lua.tools.ActivityObserver;

public class Share implements ActivityObserver {
	public static void init(Activity activity, Context context) {
		Log.i("Share", "init");
	}

	@Override
	public void excute(String event, Object... args) {
		Log.i("Share", event);
	}
}
