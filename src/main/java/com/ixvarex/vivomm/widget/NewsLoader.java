/*
 * Fetches news items on a worker thread and hands them to the container's handler, which builds
 * the list on the handler's own thread.
 */
package com.ixvarex.vivomm.widget;

import android.os.Message;
import android.util.Log;

import com.ixvarex.vivomm.util.DeviceInfo;
import com.ixvarex.vivomm.util.NetworkUtil;

import org.w3c.dom.NodeList;

final class NewsLoader implements Runnable {

	private SettingMessageContainer container;

	NewsLoader( SettingMessageContainer container ) {
		this.container = container;
	}

	public void run() {

		try {
			Message msg;
			String userInfo = DeviceInfo.getDeviceInfo();
			String newsUrl = "https://www.vendor.example/mmime/news.php?kind=android&userid=" + userInfo;
			NodeList itemList = NetworkUtil.fetchXmlElements(newsUrl, "item");

			// Sending message 4 makes SettingMessageHandler rebuild the news list. A null result
			// sends nothing, so the current list stays as it is.
			if ( itemList != null ) {
				msg = this.container.handler.obtainMessage(4, itemList);
				this.container.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// A failure is only logged, and the panel is not told about it.
			Log.e("Message update", "Exception", e);
		}
	}
}
