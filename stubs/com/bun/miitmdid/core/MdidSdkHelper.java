// Stand-in for the MSA OAID SDK (a device service): it answers with itself as the supplier,
// which supports and reports an OAID only when a run has set one here.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper implements IdSupplier {
	public static String oaid;

	public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
		listener.OnSupport(oaid != null, new MdidSdkHelper());
		return 0;
	}

	public boolean isSupported() {
		return oaid != null;
	}

	public String getOAID() {
		return oaid;
	}

	public void shutDown() {
	}
}
