/*
 * Checks on a worker thread whether the app is current. It fetches item elements, takes the
 * version, message and download values by their name attribute, and compares the version with the
 * installed one. An equal version posts message 3 with the up-to-date text. Any other version
 * posts a system notification that opens the download URL. Any exception posts message 2, the
 * network error toast.
 */
package com.ixvarex.vivomm.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.util.DeviceInfo;
import com.ixvarex.vivomm.util.NetworkUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class UpdateChecker implements Runnable {

	private SettingMessageContainer container;

	UpdateChecker( SettingMessageContainer container ) {
		this.container = container;
	}

	@Override
	public void run() {
		try {
			Message msg;
			String userInfo = DeviceInfo.getDeviceInfo();
			String updateUrl = "https://www.vendor.example/mmime/update.php?kind=android&userid=" + userInfo;

			Context context = this.container.getContext();
			NodeList itemList = NetworkUtil.fetchXmlElements(updateUrl, "item");

			// Each value stays empty when the reply has no item with that name.
			String message = "";
			String updateVer = "";
			String downloadUrl = "";
			String itemName, itemValue;

			// If a name appears more than once, the last item with that name wins.
			for ( int i = 0; i < itemList.getLength(); i++ ) {
				Element asset = (Element) itemList.item(i);
				itemName = asset.getAttribute("name");
				itemValue = asset.getTextContent();
				if ( itemName.equals("version") ) {
					updateVer = itemValue;
				}
				if ( itemName.equals("message") ) {
					message = itemValue;
				}
				if ( itemName.equals("download") ) {
					downloadUrl = itemValue;
				}
			}

			// The comparison is an exact string match, so any difference, older or newer, leads to
			// the notification, because the versions are not ordered.
			if ( updateVer.equals( DeviceInfo.getAppVersion() ) ){
				msg = this.container.handler.obtainMessage(3, context.getResources()
						.getString(R.string.is_latest_version));
				this.container.handler.sendMessage(msg);
				return;
			}

			// Prepare notification box
			Context appContext = this.container.getContext();
			NotificationManager manager = 
				(NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tapping the notification opens downloadUrl with ACTION_VIEW.
			PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, 
					new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)), 0);
			Notification notification = new Notification.Builder(appContext)
					.setSmallIcon(R.drawable.icon)
					.setTicker(appContext.getString(R.string.updates_available))
					.setWhen(System.currentTimeMillis())
					.setContentTitle(message)
					.setContentText(appContext.getString(R.string.click_to_update))
					.setContentIntent(pendingIntent).build();
			// Because the id is always 0, a later update notice replaces an earlier one instead of
			// stacking.
			manager.notify(0, notification);
		} catch (Exception e) {
			Log.e("Update check", "Exception", e);
			// Every kind of failure shows the same network error toast through message 2.
			this.container.handler.sendEmptyMessage(2);
		}
	}
}
