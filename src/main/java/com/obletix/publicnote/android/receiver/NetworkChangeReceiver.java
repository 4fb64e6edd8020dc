/*
 * Responds to connectivity broadcasts by classifying the network as WiFi, mobile or none. It posts
 * a NetLinkStateEvent on the default EventBus when that class changes. The last class is kept in a
 * static field shared by all instances, so changes are detected across separate broadcasts. WiFi
 * wins when both networks are connected.
 */
package com.obletix.publicnote.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;

import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;

import de.greenrobot.event.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {
	// 0: 未连接, 1: 移动网络, 2: WiFi
	private static int lastNetworkType = 2;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		State wifiState = null;
		State mobileState = null;
		// getNetworkInfo may return null for a network type the device lacks. The resulting
		// exception is swallowed and the state stays null, which counts as not connected.
		try {
			wifiState = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();
		} catch (Exception e) {
		}
		try {
			mobileState = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState();
		} catch (Exception e) {
		}

		int nwkState = 0;
		if (wifiState != null && State.CONNECTED == wifiState) {
			// WiFi已连接
			nwkState = 2;

		} else if (mobileState != null && State.CONNECTED == mobileState) {
			// 移动网络已连接
			nwkState = 1;

		} else {
			// 网络未连接

		}
		// A switch between WiFi and mobile also posts LINK, because only state 0 maps to UN_LINK.
		if (lastNetworkType != nwkState) {
			// 网络状态发生变化
			EventBus.getDefault().post(new NetLinkStateEvent(nwkState == 0 ? NetLinkEvent.UN_LINK : NetLinkEvent.LINK, null));
		}
		
		lastNetworkType = nwkState;
	}

}
