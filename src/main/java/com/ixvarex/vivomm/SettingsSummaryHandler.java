/*
 * Ignores the message contents and, on each message, refreshes six settings summaries with their
 * current entries or values.
 */
package com.ixvarex.vivomm;

import android.os.Handler;
import android.os.Message;

final class SettingsSummaryHandler
        extends Handler {

    private SettingsActivity activity;

    SettingsSummaryHandler(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.keyboardTypePref.setSummary(activity.keyboardTypePref.getEntry());
        activity.imTypePref.setSummary(activity.imTypePref.getEntry());
        activity.keyboardHeightPref.setSummary(
                activity.keyboardHeightPref.getEntry());
        activity.skinPref.setSummary(activity.skinPref.getEntry());
        // Unpadded lowercase hex, e.g. 0xFF0000FF shows as "0xff0000ff"; the width shows as, e.g.,
        // "50/100".
        activity.colorPref.setSummary("0x" 
                + Integer.toHexString(activity.colorPref.getColor()));
        activity.widthPref.setSummary(activity.widthPref.getValue() + "/100");
    } // end handleMessage()

} // end class SettingsSummaryHandler
