/*
 * Runs on the handler's thread after PhraseLoader finishes: it stops the refresh indicator and
 * reloads the stored phrases for the category being shown.
 */
package com.ixvarex.vivomm.widget;

import android.os.Handler;
import android.os.Message;

import com.ixvarex.vivomm.AppSettings;

final class PhraseHandler extends Handler {

	private CommonPhrasesContainer container;

	PhraseHandler(CommonPhrasesContainer container) {
		this.container = container;
	}

	/**
	 * The value of msg.what is ignored, so any message ends the refresh.
	 */
	public void handleMessage( Message msg ) {
		this.container.phrasesView.finishRefresh();
		if ( this.container.category == "daily" ) {
			this.container.loadPhrases(AppSettings.getDailyPhrases(), "daily");
		}
		if ( this.container.category == "holiday" ) {
			this.container.loadPhrases(AppSettings.getHolidayPhrases(), "holiday");
		}
	}
}
