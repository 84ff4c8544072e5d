/*
 * Downloads the daily and holiday phrases on a worker thread and stores each non-empty result in
 * AppSettings. It then posts to the container's handler so that PhraseHandler stops the refresh
 * and reloads the phrases from settings.
 */
package com.ixvarex.vivomm.widget;

import android.os.Message;

import com.ixvarex.vivomm.AppSettings;
import com.ixvarex.vivomm.util.DeviceInfo;
import com.ixvarex.vivomm.util.NetworkUtil;

final class PhraseLoader implements Runnable {

	private PhraseRefresher refresher;

	PhraseLoader( PhraseRefresher refresher ) {
		this.refresher = refresher;
	}

	public void run() {
		Message msg;
		String userInfo = DeviceInfo.getDeviceInfo();
		// String.format below fills %s with either daily or holiday.
		String phrasesUrl = "https://www.vendor.example/mmime/phrases.php?kind=%s&userid=" + userInfo;

		String dailyValue = NetworkUtil.fetchUrl( String.format(phrasesUrl, "daily") );
		String holidayValue = NetworkUtil.fetchUrl( String.format(phrasesUrl, "holiday") );

		// An empty or null fetch keeps the phrases stored earlier rather than clearing them.
		if ( dailyValue != null && dailyValue.length() > 0 ) {
			AppSettings.setDailyPhrases(dailyValue);
		}

		if ( holidayValue != null && holidayValue.length() > 0 ) {
			AppSettings.setHolidayPhrases(holidayValue);
		}

		// This message is sent whether or not either fetch returned data, so the refresh still
		// ends when nothing new arrived.
		msg = this.refresher.container.handler.obtainMessage(0, "new Text");
		this.refresher.container.handler.sendMessage(msg);
	}
}
