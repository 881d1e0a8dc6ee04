// Stand-in for the optional ad module: it only logs that it was initialised.
package com.pririfen.third;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AdManager {
	public static void init(Activity activity, Context context) {
		Log.i("OpenAd", "init");
	}
}
