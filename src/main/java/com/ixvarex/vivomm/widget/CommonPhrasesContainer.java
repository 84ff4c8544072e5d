/*
 * Hosts a pull-to-refresh phrase list with daily and holiday radio tabs and a close button. init
 * wires the child views and must run before any click or selectDaily. After that, a tab click
 * loads the matching phrase string from AppSettings into the CommonPhrasesView, a phrase tap
 * returns through onText to the TextActionListener, and the close button fires onAction. category
 * records which tab was loaded last.
 */
package com.ixvarex.vivomm.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixvarex.vivomm.AppSettings;
import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.a.InputListener;
import com.ixvarex.vivomm.a.TextActionListener;

public class CommonPhrasesContainer extends RelativeLayout implements View.OnClickListener, InputListener{
	private LinearLayout viewContainer;
	private Button closeButton;
	private RadioButton holidayButton;
	private RadioButton dailyButton;
	CommonPhrasesView phrasesView;
	private TextActionListener listener;
	/**
	 * This defaults to daily, the same tab that selectDaily loads.
	 */
	String category = "daily";
	
	final Handler handler = new PhraseHandler(this);

	
	public CommonPhrasesContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	final void loadPhrases(String phrases, String category) {
		this.category = category;
		// Phrases arrive as one string separated by the "#`#" marker, which showPhrases splits
		// into rows.
		phrasesView.showPhrases(phrases, "#`#");
	}
	
	public final CommonPhrasesView getPhrasesView() {
		return phrasesView;
	}
	
	public final void init(TextActionListener listener) {
		this.listener = listener;
        viewContainer = (LinearLayout)this.findViewById(R.id.phrButtonContainer);
		phrasesView = (CommonPhrasesView)this.findViewById(R.id.common_phrases_view);
		phrasesView.setPhraseListener(this);
		closeButton = (Button)this.findViewById(R.id.phrases_close);
		closeButton.setOnClickListener(this);
		dailyButton = (RadioButton)this.findViewById(R.id.phrases_daily);
		dailyButton.setOnClickListener(this);
		holidayButton = (RadioButton)this.findViewById(R.id.phrases_holiday);
		holidayButton.setOnClickListener(this);
		// Setting a refresh listener is also what turns on pull handling in the view.
		phrasesView.setRefreshListener(new PhraseRefresher(this));		
	}

	@Override
	public final void onText(String s) {
		// A tapped phrase is forwarded unchanged; init must have set the listener.
		listener.onText(s);
	}

	@Override
	public final void onKey(int keycode) {
		
	}

	public final LinearLayout getViewContainer() {
		return viewContainer;
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			listener.onAction();
		} else if (v == dailyButton) {
			loadPhrases(AppSettings.getDailyPhrases(), "daily");
		} else if (v == holidayButton) {
			loadPhrases(AppSettings.getHolidayPhrases(), "holiday");
		}		
	}

	public final void selectDaily() {
		// The radio button is checked by hand so the tab matches the list, because setChecked does
		// not fire the click listener that would load it.
		dailyButton.setChecked(true);
		loadPhrases(AppSettings.getDailyPhrases(), "daily");
	}

}
