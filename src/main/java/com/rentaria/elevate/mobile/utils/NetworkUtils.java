/*
 * Reads the active network through the system ConnectivityManager via the private getNetworkInfo
 * helper, which the connection checks share. They report whether the network is connected, whether
 * it is Wi-Fi and what type it is. Wi-Fi details, IP address and signal strength come from
 * WifiManager. A separate pure function scales a 0 to 31 GSM reading into a chosen number of
 * levels.
 */
package com.rentaria.elevate.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

public class NetworkUtils {
	/**
	 * calculateGMSSignalLevel treats 99 as no signal and 31 as the top of the 0 to 31 scale.
	 */
	public static final int NO_GSM_SIGNAL = 99;
	public static final int MAX_GSM_SIGNAL = 31;
	public static final int MIN_GSM_SIGNAL = 0;
	private static final String HEX = "0123456789ABCDEF";

	public static WifiInfo getWifiInfo(Context context) {
		WifiInfo wifiInfo = null;
		if (isNetworkWiFi(context)) {
			wifiInfo = ((WifiManager) context
					.getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo();
		}
		return wifiInfo;
	}

	/**
	 * Checks if is connected to Internet.
	 * 
	 * @param ctx
	 *            the ctx
	 * @return true, if is connected to Internet
	 */
	public static boolean isConnected(Context ctx) {
		NetworkInfo networkInfo = getNetworkInfo(ctx);
		return ((networkInfo != null) && networkInfo.isConnected());
	}

	/**
	 * Gets the active connection type
	 * 
	 * @param ctx
	 *            the ctx
	 * @return connection type, 1: WIFI, 0: Mobile, -1 unknown
	 */
	public static int getConnectionType(Context ctx) {
		if (ctx == null) {
			return -1;
		}
		// Holds the ConnectivityManager type constant: TYPE_WIFI (1) for Wi-Fi, TYPE_MOBILE (0)
		// for mobile data, and other transports' own constants. With no active network it stays
		// -1.
		int Type = -1;
		NetworkInfo networkInfo = getNetworkInfo(ctx);
		if (networkInfo == null) {
			return Type;
		}
		Type = networkInfo.getType();
		return Type;
	}

	public static boolean isNetworkWiFi(Context ctx) {
		NetworkInfo networkInfo = getNetworkInfo(ctx);
		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			} else {
				int type = networkInfo.getType();
			}
		}
		return false;
	}

	public static String getNetworkType(Context ctx) {
		NetworkInfo networkInfo = getNetworkInfo(ctx);
		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "W";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return "M";
			}
		}

		// Reached when there is no active network, and also when the active one is neither Wi-Fi
		// nor mobile, such as ethernet.
		return "No connection";
	}

	public static boolean isNetworkAvailable(Context ctx) {
		NetworkInfo networkInfo = getNetworkInfo(ctx);
		if (networkInfo != null) {
			return networkInfo.isConnected();
		}
		return false;

	}

	private static NetworkInfo getNetworkInfo(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static String getIPAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// formatIpAddress turns the packed int address from WifiInfo into dotted-quad text.
		return Formatter.formatIpAddress(wm
				.getConnectionInfo().getIpAddress());
	}

	// ////////////////////////////////////////////////
	// Get signal strength
	// ////////////////////////////////////////////////
	public static int getWifiSignalStrength(Context context) {
		if (isNetworkWiFi(context)) {
			int rssi = ((WifiManager) context
					.getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getRssi();
			// Maps the RSSI onto 100 buckets, giving 0 to 99. The -1 below instead marks that the
			// active network is not Wi-Fi.
			return WifiManager.calculateSignalLevel(rssi, 100);
		}
		return -1;
	}

	public static int calculateGMSSignalLevel(int rssi, int numLevels) {
		// 99 must be caught here because it is above MAX_GSM_SIGNAL and would otherwise be
		// reported as the strongest level.
		if (rssi == NetworkUtils.NO_GSM_SIGNAL || rssi <= 0) {
			return 0;
		}
		if (rssi >= NetworkUtils.MAX_GSM_SIGNAL) {
			return numLevels - 1;
		}
		// Scales linearly and truncates. With numLevels 5, rssi 15 gives 15 * 4 / 31 = 1.93, so
		// level 1, and rssi 30 gives 3.87, so level 3.
		int level = (int) ((float) rssi * (numLevels - 1)
				/ (float) NetworkUtils.MAX_GSM_SIGNAL);
		return level;
	}

}
