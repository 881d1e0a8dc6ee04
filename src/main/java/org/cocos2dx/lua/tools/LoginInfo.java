/*
 * Collects device, screen, network and identifier values into the shared static JSONObject
 * phoneinfo, whose string form getPhoneInfo returns. init fills most keys in one pass and
 * guarantees that device, mobile and imsi exist; the oaid key is written separately by OnSupport,
 * which MdidSdkHelper calls on a LoginInfo instance made in CallFromReflect, so it can be absent
 * until that callback runs. getPhoneInfo re-runs init on its first five calls while the device id
 * is missing or is not 14 to 17 digits.
 */
package org.cocos2dx.lua.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo implements IIdentifierListener {

    /**
     * Typed copy of some collected values; info.device is the field isNeedInit tests.
     */
    private static PhoneInfo info = new PhoneInfo();

    private static int ANDROID_P = Build.VERSION_CODES.P;
    private static int ANDROID_N = Build.VERSION_CODES.N;

    public static JSONObject phoneinfo = new JSONObject();
    /**
     * Counts getPhoneInfo calls and is never reset, so retries end for the life of the process
     * after five.
     */
    private static int tryGetPhoneInfoCount = 0;
	public static PackageInfo pi;

    //json 格式化方法
    public static String jsonInt(String key, int value){
        return "\"" + key + "\":\"" + value + "\"";
    }

    public static String jsonString(String key, String value){
        // A null value becomes an empty string, e.g. "k":"" instead of "k":"null".
        if(value == null){
            return "\"" + key + "\":\"\"";
        } else {
            return "\"" + key + "\":\"" + value + "\"";
        }
    }

    private static Boolean isNeedInit(){
        // Post-increment: calls made with count 0 to 4 may return true; the sixth call and later
        // always return false, even if the id is still unset.
        if(tryGetPhoneInfoCount++ >= 5){
            return false;
        }

        if(info.device == null){
            return true;
        }

        // Whole-string match of 14 to 17 digits: a 15-digit IMEI passes and stops retries, while
        // an empty string or a value with letters triggers another init.
        Pattern pattern = Pattern.compile("[0-9]{14,17}");
        Matcher matcher = pattern.matcher(info.device);
        if(!matcher.matches()){
            return true;
        }
        return false;
    }

    //返回手机信息
	public static String getPhoneInfo(Context context){
        if(isNeedInit()){
            init(context);
        }
        return phoneinfo.toString();
    }

    //获取机型信息
    public static void init(Context context){
    	try {
			// JLibrary.InitEntry runs before getDeviceIds starts the identifier SDK, whose result
			// arrives later through OnSupport.
			JLibrary.InitEntry(context);
			getDeviceIds(context);

			// Stored with signatures in the public static pi; an exception here skips every key
			// below and goes straight to the finally block.
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

			DisplayMetrics display = context.getResources().getDisplayMetrics();
			info.height = display.heightPixels;
			phoneinfo.put("height", info.height);
			info.width = display.widthPixels;
			phoneinfo.put("width", info.width);
			info.brand = Build.BRAND;
			phoneinfo.put("brand", info.brand);
			info.model = Build.MODEL;
			phoneinfo.put("model", info.model);
			phoneinfo.put("device_info", Build.DEVICE);
			phoneinfo.put("fingerprint", Build.FINGERPRINT);
			phoneinfo.put("board", Build.BOARD);
			phoneinfo.put("display", Build.DISPLAY);
			phoneinfo.put("hardware", Build.HARDWARE);

			String serialNumber = getSerialNumber();
			phoneinfo.put("serial", serialNumber);

			String androidId = getAndroidId(context);
			phoneinfo.put("android_id", androidId);

			String ipAddress = getIPAddress(context);
			phoneinfo.put("ip", ipAddress);

			String deviceUa = getDeviceUA();
			phoneinfo.put("ua", deviceUa);

			String macAddr = getLocalMacAddress(context);
			phoneinfo.put("mac", macAddr);

			// Without READ_PHONE_STATE these getters throw SecurityException, which ends the try
			// and leaves the three keys to the finally block.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			info.device = tm.getDeviceId();
			// JSONObject.put with a null value removes the key, so a null id leaves device unset
			// until the finally block fills it.
			phoneinfo.put("device", info.device);
			info.mobile = tm.getLine1Number();
			phoneinfo.put("mobile", info.mobile);
			info.imsi = tm.getSubscriberId();
			phoneinfo.put("imsi", info.imsi);
	        Log.i("LoginInfo", phoneinfo.toString());
		} catch (Exception exception) {
			exception.printStackTrace();
		}finally {
    		try {
    			// Runs whether or not init failed, so callers can always read device, mobile and
    			// imsi, possibly as empty strings.
    			if(!phoneinfo.has("device")) phoneinfo.put("device","");
				if(!phoneinfo.has("mobile")) phoneinfo.put("mobile","");
				if(!phoneinfo.has("imsi")) phoneinfo.put("imsi","");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }

    /********************************************
     以下获取设备Id
     *******************************************/

	public static void getDeviceIds(Context context) {
		// The return code is only logged; identifiers from this SDK reach phoneinfo only through
		// OnSupport.
		int errCode = CallFromReflect(context);
		Log.d("LoginInfo", "return value: " + errCode);
	}

    /**
     * 获取内部序列号
     * @return
     */
    public static String getSerialNumber(){
		String serial = "";
		try {
			// API 28 and up calls Build.getSerial by reflection; APIs 25 to 27 read Build.SERIAL;
			// API 24 and older read the ro.serialno system property. Any failure leaves the empty
			// string.
			if (Build.VERSION.SDK_INT >= ANDROID_P) {
				Method method = Build.class.getMethod("getSerial");
				serial = (String) method.invoke(Build.class);
			} else {
				if (Build.VERSION.SDK_INT > ANDROID_N) {
					serial = Build.SERIAL;
				} else {
					Class serialClass = Class.forName("android.os.SystemProperties");
					Method get = serialClass.getMethod("get", String.class);
					serial = (String) get.invoke(serialClass, "ro.serialno");
				}
			}
		} catch (Exception ex) {
			Log.e("org.cocos2dx.lua.tools.LoginInfo", "getSerialNumber Exception!" + ex.getLocalizedMessage());
		}
		return serial;
	}

     /**
     *获取设备的安卓ID
     * @param context
     * @return
     */
    private static String getAndroidId(Context context){
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            Log.e ("org.cocos2dx.lua.tools.LoginInfo", "getAndroidId Exception!" + ex.getLocalizedMessage());
        }
        return androidId;
    }

	/**
	 *获取OAID
	 * @param context
	 * @return
	 */
	private static int CallFromReflect(Context context) {
		// A fresh instance serves only as the listener; OnSupport writes to the static phoneinfo,
		// so nothing is kept on the instance.
		LoginInfo GetDeviceIDsCallBack = new LoginInfo();
		return MdidSdkHelper.InitSdk(context, true, GetDeviceIDsCallBack);
	}

	@Override
	public void OnSupport(boolean issupport, IdSupplier _supplier) {
		// A null supplier returns before the try, so its finally block does not run and oaid stays
		// unset.
		if (_supplier == null) {
			return;
		}

		try {
			if (_supplier.isSupported()) {
				// 获取OAID
				String oaid = _supplier.getOAID();

				if (oaid == null) {
					phoneinfo.put("oaid","");
				} else {
					phoneinfo.put("oaid",oaid);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			try {
				// Ensures oaid exists even when the supplier reports no support. getMethod throws
				// instead of returning null when shutDown is absent, so that case ends in the
				// generic catch.
				if(!phoneinfo.has("oaid")) phoneinfo.put("oaid","");

				Method method = _supplier.getClass().getMethod( "shutDown" );
				if ( method != null ) {
					method.invoke( _supplier );
				}
			} catch (JSONException exception) {
				exception.printStackTrace();
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

    /**
     * 获取IMEI、mo的专有id
     * @param context
     * @return
     */
    public static String getCustomDeviceId(Context context){
        String IMEINumber = "";
        try {
            // Without the permission, or on any failure, IMEINumber stays empty and the fallback
            // below is built.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    IMEINumber = tm.getDeviceId();
                } else {
                    // API 26 and up reads getImei through reflection.
                    Method method = tm.getClass().getMethod("getImei");
                    if (method != null) {
                        IMEINumber = (String) method.invoke(tm);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if (null == IMEINumber || "".equals(IMEINumber)){
            String serialNumber = getSerialNumber();
            // The Android ID replaces the serial when the serial is empty or "unknown".
            if (serialNumber.equals("") || serialNumber.equals("unknown")) {
                serialNumber = getAndroidId(context);
            }
            // Example: brand B, model M 9, device d and serial s give IB_M 9_d_s, which the
            // replaceAll below turns into IB_M-9_d_s.
            IMEINumber = "I" + Build.BRAND + "_" + Build.MODEL + "_" + Build.DEVICE + "_" + serialNumber;
        }
        IMEINumber = IMEINumber.replaceAll(" ", "-");
        Log.i("cxx", "IMEINumber====" + IMEINumber);
        return IMEINumber;
    }

    /**
     *获取设备的IP地址.
     * @param context
     * @return
     */
	public static String getIPAddress(Context context) {
		String ipaddress = "";
		try {
			ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				// On mobile data this returns the first non-loopback IPv4 address of any
				// interface, in enumeration order; network types other than mobile and Wi-Fi, or
				// no connection, give the empty string.
				if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					try {
						Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
						while (en.hasMoreElements()) {
							NetworkInterface networkInterface = en.nextElement();
							Enumeration<InetAddress> enumIPAddr = networkInterface.getInetAddresses();
							while (enumIPAddr.hasMoreElements()) {
								InetAddress inetAddress = enumIPAddr.nextElement();
								if (!inetAddress.isLoopbackAddress()) {
									if (inetAddress instanceof Inet4Address) {
										ipaddress = inetAddress.getHostAddress();
										return ipaddress;
									}
								}
							}
						}
					} catch (SocketException e) {
						e.printStackTrace();
					}
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					// WifiInfo packs the address in an int with the first octet in the low byte.
					int ip = wifiInfo.getIpAddress();
					ipaddress = intIP2StringIP(ip);
				}
			}
		} catch (Exception ex) {
			Log.e ("org.cocos2dx.lua.tools.LoginInfo", "getIPAddress Exception!" + ex.getLocalizedMessage());
		}
		return ipaddress;
	}

	//将得到的int类型的IP转换为String类型
	public static String intIP2StringIP(int ip) {
		return (ip & 0xFF) + "." +
				((ip >> 8) & 0xFF) + "." +
				((ip >> 16) & 0xFF) + "." +
				(ip >> 24  & 0xFF);
	}

	/**
	 * 获取设备UA信息
	 * @return
	 */
	public static String getDeviceUA(){
		String ua = "";
		try {
			// Reads the http.agent system property; the result is null if the property is unset.
			ua = System.getProperty("http.agent");
		} catch (Exception ex) {
			Log.e ("org.cocos2dx.lua.tools.LoginInfo", "getDeviceUA Exception!" + ex.getLocalizedMessage());
		}
		return ua;
	}

    /**
     * 获取设备MAC地址
     * @param context
     * @return
     */
    public static String getLocalMacAddress(Context context){
        String macString = "";
        try{
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Returns whatever WifiInfo reports; the empty default survives only when a call
            // throws.
            macString = info.getMacAddress();
        } catch (Exception ex) {
        	Log.e ("org.cocos2dx.lua.tools.LoginInfo", "getLocalMacAddress Exception!" + ex.getLocalizedMessage());
        }

        return macString;
    }
}
