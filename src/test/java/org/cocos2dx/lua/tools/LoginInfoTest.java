/*
 * Tests LoginInfo's device-identity and network helpers under Robolectric shadows. Each case sets
 * shadowed Build fields, secure settings, telephony, Wi-Fi or connectivity state, then checks what
 * a helper returns: a custom device id, the IP for the active network type, the user agent, the
 * Wi-Fi MAC and the serial.
 */
package org.cocos2dx.lua.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pririfen.third.AppActivityTest;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class LoginInfoTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void customDeviceIdIsImeiElseBuiltFromTheDevice() throws Exception {
		// The activity is launched because getCustomDeviceId takes an Activity.
		Activity activity = AppActivityTest.launch().get();
		ShadowBuild.setModel("Mate 20");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// The expected id is "I", brand, model with spaces turned into dashes, device, then a
		// hardware id, joined by underscores; "Mate 20" becomes "Mate-20".
		String prefix = "I" + Build.BRAND + "_Mate-20_" + Build.DEVICE + "_";
		// With no serial set, the Android id a1b2c3 is the last part.
		assertEquals(prefix + "a1b2c3", LoginInfo.getCustomDeviceId(activity));
		ShadowBuild.setSerial("SN1");
		// Once a serial is set, it replaces the Android id as the last part.
		assertEquals(prefix + "SN1", LoginInfo.getCustomDeviceId(activity));

		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setImei("861234567890123");
		// With READ_PHONE_STATE granted and an IMEI present, the IMEI alone is returned instead of
		// the built id.
		assertEquals("861234567890123", LoginInfo.getCustomDeviceId(activity));
	}

	@Test
	public void ipAddressByNetworkType() throws Exception {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		String mobile = LoginInfo.getIPAddress(app);
		// On the default network the result is either empty or a dotted IPv4 address outside
		// 127.x.
		assertTrue(mobile, mobile.isEmpty() || mobile.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !mobile.startsWith("127."));

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.0.7"));
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		// With Wi-Fi active, the address comes from WifiManager's connection info.
		assertEquals("192.168.0.7", LoginInfo.getIPAddress(app));

		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network the result is an empty string.
		assertEquals("", LoginInfo.getIPAddress(app));
	}

	@Test
	public void uaMacAndSerial() {
		// The user agent is read from the http.agent system property.
		System.setProperty("http.agent", "Dalvik/2.1.0");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		ShadowBuild.setSerial("SN2");
		assertEquals("Dalvik/2.1.0", LoginInfo.getDeviceUA());
		assertEquals("aa:bb:cc:dd:ee:ff", LoginInfo.getLocalMacAddress(app));
		assertEquals("SN2", LoginInfo.getSerialNumber());
	}
}
