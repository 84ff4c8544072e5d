/*
 * A settings and news panel. Two tabs switch between a settings scroll view and a news list, radio
 * buttons choose the input type, and other buttons open the settings activity, check for updates
 * or close the panel. initialize must run after the layout is inflated and before refreshState,
 * because it finds the child views and sets the news date. News loads and update checks run on
 * worker threads and report back through handler, a SettingMessageHandler. That handler uses
 * messageList, listener and the font and gap fields to build rows on the handler's thread.
 */
package com.ixvarex.vivomm.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.ixvarex.vivomm.AppSettings;
import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.SettingsActivity;
import com.ixvarex.vivomm.engine.ImeController;
import com.ixvarex.vivomm.util.DeviceInfo;

public class SettingMessageContainer extends LinearLayout implements
		View.OnClickListener, NewsClickListener {

	/**
	 * Holds alternating NewsLinkButton rows and divider images, which SettingMessageHandler
	 * rebuilds.
	 */
	LinearLayout messageList;
	ContainerListener listener;

	/**
	 * The date stamp of the last news load, compared in refreshState to decide whether to fetch
	 * again.
	 */
	private String newsDate;

	private ScrollView settingView;
	private ScrollView messageView;

	private RadioButton zawgyiButton;
	private RadioButton synpyaButton;

	private RadioButton settingButton;
	private RadioButton messageButton;

	private ImageButton closeButton;
	private Button moreButton;
	private Button checkUpdateButton;

	private RadioButton settingTabButton;
	private RadioButton messageTabButton;

	/**
	 * Text size, padding and color for news rows, read from resources in initialize and applied by
	 * SettingMessageHandler.
	 */
	int fontSize;
	int gapX;
	int gapY;
	int fontColor;

	/**
	 * Created along with the view, so it binds to the looper of the thread that builds the view.
	 * Worker threads post their results here.
	 */
	Handler handler = new SettingMessageHandler(this);

	public SettingMessageContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call starts a new thread, and the result arrives later as message 4.
	 */
	private void loadNews() {
		new Thread(new NewsLoader(this)).start();
	}

	/**
	 * Requires initialize to have run first, otherwise the buttons and newsDate are null.
	 */
	public void refreshState() {
		// If neither tab is checked, the settings tab becomes the default and the news view is
		// hidden.
		if ( !this.settingButton.isChecked() && !this.messageButton.isChecked() ) {
			this.settingButton.setChecked(true);
			this.messageView.setVisibility(View.GONE);
		}

		// A stored type that matches neither value leaves both radio buttons unchecked.
		String imType = AppSettings.getImType();
		this.zawgyiButton.setChecked( imType.equals("ZawIm") );
		this.synpyaButton.setChecked( imType.equals("xfmDy") );

		// For example, if the stamp has changed since initialize or the last reload, news is
		// fetched again and the new stamp is kept. If it is unchanged, nothing is fetched.
		if ( this.newsDate.equals( DeviceInfo.getDateStamp() ) == false ) {
			this.newsDate = DeviceInfo.getDateStamp();
			loadNews();
		}
	}

	@Override
	public void onNewsClick(NewsLinkButton v) {
		try {
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a view's context, which need not
			// be an Activity.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getUrl()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		} catch (Exception e) {
			// A URL that cannot be opened, including the empty one given to a title without a
			// page, is logged and otherwise ignored.
			Log.e("OnNewsClick", "Open url", e);
		}
	}

	/**
	 * Reads the row styling from resources, finds the child views, sends every button's clicks to
	 * onClick and starts the first news load.
	 */
	public void initialize(ContainerListener listener) {
		Resources res = getContext().getResources();
		this.listener = listener;

		this.fontSize = res.getDimensionPixelSize(R.dimen.MESSAGE_CV_PaintFontSize);
		this.gapX = res.getDimensionPixelSize(R.dimen.MESSAGE_CV_X_GAP);
		this.gapY = res.getDimensionPixelSize(R.dimen.MESSAGE_CV_Y_GAP);
		this.fontColor = res.getColor(R.color.MESSAGE_CV_PaintFontColor);

		this.settingView = (ScrollView) findViewById(R.id.setting_view);
		this.messageView = (ScrollView) findViewById(R.id.message_view);
		this.messageList = (LinearLayout) findViewById(R.id.message_list);

		this.settingButton = (RadioButton) findViewById(R.id.wsm_button_setting);
		this.settingButton.setOnClickListener(this);

		this.messageButton = (RadioButton) findViewById(R.id.wsm_button_message);
		this.messageButton.setOnClickListener(this);

		this.synpyaButton = (RadioButton) findViewById(R.id.btn_setting_synpya);
		this.synpyaButton.setOnClickListener(this);

		this.zawgyiButton = (RadioButton) findViewById(R.id.btn_setting_zawgyi);
		this.zawgyiButton.setOnClickListener(this);

		settingTabButton = (RadioButton) findViewById(R.id.wsm_button_setting);
		settingTabButton.setOnClickListener(this);

		messageTabButton = (RadioButton) findViewById(R.id.wsm_button_message);
		messageTabButton.setOnClickListener(this);

		moreButton = (Button) findViewById(R.id.btn_setting_more);
		moreButton.setOnClickListener(this);

		checkUpdateButton = (Button) findViewById(R.id.btn_setting_checkupdate);
		checkUpdateButton.setOnClickListener(this);

		closeButton = (ImageButton) findViewById(R.id.wsm_close);
		closeButton.setOnClickListener(this);

		// The stamp is recorded here so that refreshState reloads news only after the stamp
		// changes.
		this.newsDate = DeviceInfo.getDateStamp();
		loadNews();
	}

	@Override
	public void onClick(View target) {
		if ( target == closeButton ) {
			this.listener.onClose();
		} else if ( target == settingTabButton ) {
			this.messageView.setVisibility(View.GONE);
			this.settingView.setVisibility(View.VISIBLE);
		} else if ( target == messageTabButton ) {
			this.settingView.setVisibility(View.GONE);
			this.messageView.setVisibility(View.VISIBLE);
		} else if ( target == zawgyiButton ) {
			AppSettings.setImType("ZawIm");
			ImeController.setDataPath("ZawIm");
			// Message 1 reaches listener.onLoaded about 200 ms after the data path has been
			// switched.
			this.handler.sendEmptyMessageDelayed(1, 200);
		} else if ( target == synpyaButton ) {
			AppSettings.setImType("xfmDy");
			ImeController.setDataPath("xfmDy");
			this.handler.sendEmptyMessageDelayed(1, 200);
		} else if ( target == moreButton ) {
			Intent intent = new Intent();
			intent.setClass(getContext(), SettingsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		} else if ( target == checkUpdateButton ) {
			// Runs off the UI thread. The result returns as message 2 or 3, or appears as a system
			// notification.
			new Thread( new UpdateChecker(this) ).start();
		}
	}

}
