/*
 * Responds to a broadcast by checking the mobile and wifi network states, and shows a long toast
 * when neither is connected. It keeps no state: each broadcast queries the connectivity service
 * afresh, and nothing is shown while either link is up.
 */
package com.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class connectionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager mConnectivityManager;

		mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// a device may lack a mobile or wifi interface, in which case its info is null
		boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
		boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
		// Only mobile and wifi are queried, so a device connected solely through another network
		// type is treated as offline here.
		if (!mobConnected && !wifiConnected) {
			// no network available

			Toast.makeText(context, "fdsfsfsf", Toast.LENGTH_LONG).show();

		}
	}

}
