// Billing stand-in for Alipay's PayTask: Alipay's servers can't be had here, so it answers
// "6001" (the user cancelled, unpaid) unless a test's own call sets resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	public static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", resultStatus);
		return result;
	}
}
