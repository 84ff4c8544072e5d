/*
 * Covers the settings activity, the about and help screens, skin loading and the app's broadcast
 * receiver. setUp clears the AppSettings statics so each test reads preferences afresh. It also
 * registers the package named by SKIN with the label "Blue", which gives the skin list a second
 * entry. Tests change values through the dialogs that clickPreference opens, then pause the
 * activity and check what it wrote back. Where a skin change ends in a restart, the tests advance
 * the main looper until the process is recorded as killed.
 */
package com.ixvarex.vivomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvarex.vivomm.config.AboutDlgActivity;
import com.ixvarex.vivomm.config.ColorView;
import com.ixvarex.vivomm.config.HelpActivity;
import com.ixvarex.vivomm.skin.SkinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Package name of the skin that setUp registers; it shows as the second skin choice.
     */
    private static final String SKIN = "com.ixvarex.vivomm.skins.blue";
    private android.app.Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Resetting both statics makes the next AppSettings use start from this test's
        // preferences, not from state left by an earlier test in the same JVM.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(AppSettings.class, "refCount", 0);
        PackageInfo skin = new PackageInfo();
        skin.packageName = SKIN;
        skin.applicationInfo = new ApplicationInfo();
        skin.applicationInfo.packageName = SKIN;
        // The skin list shows this label, hence "Blue" in the expected entries below.
        skin.applicationInfo.nonLocalizedLabel = "Blue";
        shadowOf(app.getPackageManager()).installPackage(skin);
    }

    /**
     * Finds the row whose adapter item is this very preference object and clicks it as the
     * ListView would. It then runs queued main-thread work so any dialog is up before the caller
     * looks for it. It throws when the preference is not listed, so a missing row fails at once.
     */
    private static void clickPreference(SettingsActivity activity, Preference preference) {
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                // getView builds a fresh row to pass as the clicked view; the position doubles as
                // the row id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ImeHost.idle();
                return;
            }
        }
        throw new AssertionError("not listed: " + preference.getKey());
    }

    @Test
    public void theSettingsScreenShowsStoredValuesAndSavesChangesOnPause() {
        // Values are stored before the activity starts, so the summaries checked below must come
        // from preferences and not from defaults.
        prefs.edit().putInt("KbTypeInt", 9).putInt("HandwriteColor", 0xFF00FF00)
                .putInt("HandwriteWidth", 30).putInt("KbHeight", 40).commit();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        ImeHost.idle();
        assertEquals("9 keys", activity.keyboardTypePref.getSummary().toString());
        assertEquals("Middle: 40", activity.keyboardHeightPref.getSummary().toString());
        assertEquals("0xff00ff00", activity.colorPref.getSummary().toString());
        assertEquals("30/100", activity.widthPref.getSummary().toString());
        // The skin entries hold the built-in default first, then each installed skin by its label.
        assertEquals(java.util.Arrays.asList("default", "Blue"),
                java.util.Arrays.asList(activity.skinPref.getEntries()).stream().map(Object::toString)
                        .collect(java.util.stream.Collectors.toList()));

        clickPreference(activity, activity.colorPref);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorView ring = dialog.findViewById(R.id.colorPickerView);
        // r is half the measured width, the centre of the square ring view; the point (1.8r, r)
        // sits on the horizontal line through the centre, 0.8r to its right.
        float r = ring.getMeasuredWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // a press on the ring, right of the centre, picks red
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r * 1.8f, r, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, r * 1.8f, r, 0));
        // The positive button keeps the picked colour, and the summary then shows it as lower-case
        // hex.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ImeHost.idle();
        assertEquals("0xffff0000", activity.colorPref.getSummary().toString());

        clickPreference(activity, activity.widthPref);
        Dialog width = ShadowDialog.getLatestDialog();
        SeekBar bar = width.findViewById(R.id.seekbar);
        assertEquals(30, bar.getProgress());
        bar.setProgress(70);
        // setProgress alone does not tell the preference about the change, so the seek-bar
        // callback is called by hand, as a finished drag would call it.
        activity.widthPref.onStopTrackingTouch(bar);
        ((AlertDialog) width).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ImeHost.idle();
        assertEquals("70/100", activity.widthPref.getSummary().toString());
        // a drag that is cancelled is not kept
        clickPreference(activity, activity.widthPref);
        bar = ShadowDialog.getLatestDialog().findViewById(R.id.seekbar);
        bar.setProgress(20);
        activity.widthPref.onStopTrackingTouch(bar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // The checks read prefs only after pause, the point where the activity writes its values
        // back.
        controller.pause();
        assertEquals(0xFFFF0000, prefs.getInt("HandwriteColor", 0));
        assertEquals(70, prefs.getInt("HandwriteWidth", 0));
        assertEquals(9, prefs.getInt("KbTypeInt", 0));
    }

    @Test
    public void languageOpensTheLocaleSettingsAndASkinChangeRestartsTheIme() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        // This entry stores no value; clicking it starts the system locale settings screen.
        clickPreference(activity, activity.getPreferenceScreen().findPreference("setting_lang"));
        Intent locale = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.LOCALE_SETTINGS", locale.getAction());

        clickPreference(activity, activity.skinPref);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 is the "Blue" skin; position 0 is the default.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        ImeHost.idle();
        assertEquals(SKIN, activity.skinPref.getValue());
        controller.pause();
        // Pausing after a skin change shows the restart toast and stores the chosen SkinName.
        assertEquals(app.getString(R.string.restart_ime), ShadowToast.getTextOfLatestToast());
        assertEquals(SKIN, prefs.getString("SkinName", ""));
        ShadowProcess.clearKilledProcesses();
        // The kill runs from a delayed task; advancing 1100 ms of main-looper time lets it fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aboutShowsItsTextAndDoneClosesAndHelpLoadsItsPage() throws Exception {
        AboutDlgActivity about = Robolectric.buildActivity(AboutDlgActivity.class).setup().get();
        assertEquals(app.getString(R.string.about_content_dw),
                ((TextView) about.findViewById(R.id.about_text)).getText().toString());
        about.findViewById(R.id.button_about_done).performClick();
        assertTrue(about.isFinishing());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The help page URL is the asset folder plus a file name taken from resources.
        String url = "file:///android_asset/help_dw/" + app.getString(R.string.help_file_name);
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup)
                help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Opening the asset proves the file exists in the assets, not only that the URL was built.
        help.getAssets().open("help_dw/" + app.getString(R.string.help_file_name)).close();
    }

    @Test
    public void aSkinTakesItsNamesFromItsPackageAndFallsBackToTheDefault() {
        // SkinName is set before the host starts, so the IME loads the registered skin package.
        prefs.edit().putString("SkinName", SKIN).commit();
        ImeHost host = new ImeHost(android.text.InputType.TYPE_CLASS_TEXT);
        // The registered package carries no resources, so colour and drawable lookups fall back to
        // the app's own.
        assertEquals(app.getResources().getColor(R.color.keyboard_text_color),
                SkinManager.getSkinColor("keyboard_text_color"));
        assertTrue(SkinManager.getSkinDrawable("keyboard_key_bg_x") != null);
        host.tap("m");
        ShadowProcess.clearKilledProcesses();
        // Sending message 50 to SkinManager's handler after a key tap ends with the process
        // killed, which is all the check below proves.
        SkinManager.handler.sendEmptyMessage(50);
        ImeHost.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theReceiverRefreshesTheRingerAndDropsARemovedSkin() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // SoundHelper keeps a ringerMuted flag that the broadcasts below refresh.
        SoundHelper sound = SoundHelper.getInstance(app);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Sent through the app so the registered receiver handles it; idle delivers it before the
        // check.
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        ImeHost.idle();
        assertEquals(true, ReflectionHelpers.getField(sound, "ringerMuted"));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        ImeHost.idle();
        assertEquals(false, ReflectionHelpers.getField(sound, "ringerMuted"));

        prefs.edit().putString("SkinName", SKIN).commit();
        // The data is "package:" followed by the skin's package name, the form a removal broadcast
        // carries.
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + SKIN));
        // the manifest takes it; Robolectric's delivery drops a broadcast with a data scheme
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(removed, 0).size());
        // onReceive is called directly because of the delivery issue noted above; it resets
        // SkinName to "default".
        new MyBroadcastReceiver().onReceive(app, removed);
        assertEquals("default", prefs.getString("SkinName", ""));
        ShadowProcess.clearKilledProcesses();
        // This restart is scheduled later than the one after a skin change; 2100 ms of looper time
        // covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
