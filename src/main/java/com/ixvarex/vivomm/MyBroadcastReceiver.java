/*
 * Handles ringer-mode changes and package events for skin packages. A ringer change makes
 * SoundHelper refresh its mode. When a replaced, changed or removed package has the skin prefix
 * and contains the current skin name, the skin setting reverts to "default" and is saved, a
 * restart notice is shown, and message 50 is sent to SkinManager's handler two seconds later.
 */
package com.ixvarex.vivomm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.ixvarex.vivomm.skin.SkinManager;

/**
 * for skin-changing and sound-changing notification
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
			SoundHelper.getInstance(context).refreshRingerMode();
		} else {
			final Uri uri = intent.getData();
			// For package broadcasts the data URI has the form package:name, so the
			// scheme-specific part is the package name.
			String pkg = uri.getSchemeSpecificPart();
			
			if (Intent.ACTION_PACKAGE_REPLACED.equals(action)
					|| Intent.ACTION_PACKAGE_CHANGED.equals(action)
					|| Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				if (pkg.contains("com.ixvarex.vivomm.skins.")) {
					// The static AppSettings getters below read the state that getInstance loads
					// from the default shared preferences.
					AppSettings.getInstance(
							PreferenceManager.getDefaultSharedPreferences(context),
							context.getResources());
					String currentSkin = AppSettings.getSkinName();
					// the current skin package changed: fall back to the default skin and restart
					if (pkg.contains(currentSkin)) {
						Toast.makeText(context, R.string.restart_ime, Toast.LENGTH_LONG).show();
						AppSettings.setSkinName("default");
						AppSettings.save();
						Handler handler = SkinManager.handler;
						handler.sendMessageDelayed(
								handler.obtainMessage(50), 2000);
					}
				}
			} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)
					|| Intent.ACTION_PACKAGE_INSTALL.equals(action)) {
				if (pkg.contains("com.ixvarex.vivomm.skins.")) {
					
				}
			}
		}

	}
}
