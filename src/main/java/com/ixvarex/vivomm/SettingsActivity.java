/*
 * Preference screen that shows and edits the values held in AppSettings. onCreate inflates the
 * preferences, fills the skin list from SkinManager, loads AppSettings, copies its values into the
 * widgets and starts the engine if it is not yet running. Each change writes every widget back
 * through saveSettings and posts a message to SettingsSummaryHandler. onPause saves again and
 * persists; if a different skin was chosen it shows a restart notice and sends message 50 to
 * SkinManager's handler after one second.
 */
package com.ixvarex.vivomm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.widget.Toast;

import com.ixvarex.vivomm.cache.RawCache;
import com.ixvarex.vivomm.config.ColorDialog;
import com.ixvarex.vivomm.config.SeekBarPreference;
import com.ixvarex.vivomm.engine.ImeController;
import com.ixvarex.vivomm.skin.SkinManager;

public class SettingsActivity extends PreferenceActivity 
		implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private static String TAG = "SettingsActivity";
	
	private CheckBoxPreference soundPref;
	private CheckBoxPreference vibratePref;
	ListPreference keyboardTypePref;
	ListPreference keyboardHeightPref;
	private Preference languagePref;
	ListPreference imTypePref;
	ColorDialog colorPref;
	SeekBarPreference widthPref;
	ListPreference skinPref;

	/**
	 * Copies all eight widgets into AppSettings without persisting them; AppSettings.save in
	 * onPause writes them out. The keyboard type is parsed as an int, so a non-numeric entry value
	 * would throw NumberFormatException.
	 */
	private void saveSettings() {
		AppSettings.setSoundEnabled(soundPref.isChecked());
		AppSettings.setVibrateEnabled(vibratePref.isChecked());
		AppSettings.setKbTypeInt(Integer.parseInt(keyboardTypePref.getValue()));
		AppSettings.setImType(imTypePref.getValue());
		AppSettings.setKbHeight(keyboardHeightPref.getValue());
		AppSettings.setHandwriteColor(colorPref.getColor());
		AppSettings.setHandwriteWidth(widthPref.getValue());
		AppSettings.setSkinName(skinPref.getValue());
	}
	
	/**
	 * Static, so a skin change recorded by one instance of this activity is still seen in onPause
	 * of another.
	 */
	private static Boolean restartPending = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		PreferenceScreen pref = this.getPreferenceScreen();

		this.soundPref = (CheckBoxPreference) pref
				.findPreference(getString(R.string.setting_sound_key));

		this.vibratePref = (CheckBoxPreference) pref
				.findPreference(getString(R.string.setting_vibrate_key));

		this.keyboardTypePref = (ListPreference) pref
				.findPreference(getString(R.string.setting_kbtype_key));

		this.imTypePref = (ListPreference) pref
				.findPreference(getString(R.string.setting_imtype_key));

		this.keyboardHeightPref = (ListPreference) pref
				.findPreference(getString(R.string.setting_kbheight_key));

		this.colorPref = (ColorDialog) pref
				.findPreference(getString(R.string.setting_handwrite_color_key));

		this.widthPref = (SeekBarPreference) pref
				.findPreference(getString(R.string.setting_handwrite_width_key));

		this.skinPref = (ListPreference) pref
				.findPreference(getString(R.string.setting_skin_key));

		this.languagePref = pref
				.findPreference(getString(R.string.setting_lang_key));

		SkinManager.init(this);
		SkinManager.scanSkins();

		// The list is filled from the scanned skins before the stored skin name is selected at the
		// end of onCreate.
		skinPref.setEntries(SkinManager.getSkinNames());
		skinPref.setEntryValues(SkinManager.getSkinValues());

		this.imTypePref.setOnPreferenceChangeListener(this);
		this.keyboardHeightPref.setOnPreferenceChangeListener(this);
		this.colorPref.setOnPreferenceChangeListener(this);
		this.widthPref.setOnPreferenceChangeListener(this);
		this.skinPref.setOnPreferenceChangeListener(this);
		this.languagePref.setOnPreferenceClickListener(this);
		this.keyboardTypePref.setOnPreferenceChangeListener(this);

		// The message is handled after onCreate returns, when the widgets already hold the loaded
		// values.
		handler.sendMessage(handler.obtainMessage());

		AppSettings.getInstance(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()),
				getApplicationContext().getResources());

		this.soundPref.setChecked(AppSettings.isSoundEnabled());
		this.vibratePref.setChecked(AppSettings.isVibrateEnabled());
		// Keyboard type and height are written as decimal strings to match the list entry values.
		this.keyboardTypePref.setValue(String.format("%d", 
				AppSettings.getKbTypeInt()));
		this.imTypePref.setValue(AppSettings.getImType());
		this.keyboardHeightPref.setValue(String.format("%d",
				AppSettings.getKbHeight()));
		this.colorPref.setColor(AppSettings.getHandwriteColor());
		this.widthPref.setValue(AppSettings.getHandwriteWidth());
		this.skinPref.setValue(AppSettings.getSkinName());
		
		RawCache.ensureUserDir();

		// start the engine with the keyboard type
		if (!ImeController.isInitialized()) {
			ImeController.initEngine(getResources(), AppSettings.getKbTypeInt());
		}
	}

	/**
	 * Activity live cycle
	 */
	@Override
	protected void onDestroy() {
		AppSettings.release();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveSettings();
		AppSettings.save();
		
		if (restartPending) {
			Toast.makeText(
					getApplicationContext(), R.string.restart_ime, Toast.LENGTH_LONG).show();
			restartPending = false;
			Handler handler = SkinManager.handler;
			handler.sendMessageDelayed(
					handler.obtainMessage(50), 1000);
		}
	}
	
	private Handler handler = new SettingsSummaryHandler(this);
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		saveSettings();
		
		if (preference == skinPref && AppSettings.getSkinName().compareTo(
				(String) newValue) != 0) {
			restartPending = true;
		}
		
		handler.sendMessage(handler.obtainMessage());
		return true;
	}


	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Opens the system locale settings in a new task; any other preference returns false.
		if (languagePref == preference) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setAction(Settings.ACTION_LOCALE_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
