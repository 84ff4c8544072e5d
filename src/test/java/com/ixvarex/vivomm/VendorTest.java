/*
 * Tests the network features against a VendorServer on the proxy port: news in the settings popup,
 * fetched holiday phrases, the update check and the remote on/off switch. serve answers from the
 * stubs/vendor/data folder, or from a temporary copy with one file replaced, so a test can change
 * a single reply. A test stops one server before it serves another on the same port. tearDown
 * stops the last server and reopens RemoteConfig, whose static flag would otherwise carry into the
 * next test. Replies arrive from background requests, so tests wait on a condition with
 * ImeHost.await instead of idling once.
 */
package com.ixvarex.vivomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvarex.vivomm.app.RemoteConfig;
import com.ixvarex.vivomm.util.DeviceInfo;
import com.ixvarex.vivomm.widget.CommonPhrasesView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class VendorTest {
    /**
     * The server listens on the proxy port, which defaults to 18080 when the property is unset.
     */
    private static final int PORT = Integer.getInteger("http.proxyPort", 18080);
    private VendorServer server;

    /**
     * With changedFile null the stock folder is served as is. Otherwise every file is copied into
     * a fresh temporary directory and the named file is overwritten with content as UTF-8, so the
     * stock folder is never modified.
     */
    private void serve(String changedFile, String content) throws Exception {
        File data = new File("stubs/vendor/data");
        if (changedFile != null) {
            File copy = Files.createTempDirectory("vendor").toFile();
            for (File f : data.listFiles()) {
                Files.copy(f.toPath(), new File(copy, f.getName()).toPath());
            }
            Files.write(new File(copy, changedFile).toPath(), content.getBytes("UTF-8"));
            data = copy;
        }
        server = new VendorServer(PORT, data);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Puts the static open flag back in case a test closed it, so later tests start with the
        // keyboard enabled.
        ReflectionHelpers.setStaticField(RemoteConfig.class, "open", true);
    }

    private static PopupWindow settingPopup(ImeHost host) {
        return ReflectionHelpers.getField(host.field("imeSwitcher"), "settingPopup");
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void newsLoadAsLinkButtonsAndReloadOnANewDay() throws Exception {
        serve(null, null);
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        host.inputView.findViewById(R.id.settingBtn).performClick();
        View panel = settingPopup(host).getContentView();
        ViewGroup list = panel.findViewById(R.id.message_list);
        // The stock news file yields four buttons; await polls until the background load has
        // filled the list.
        ImeHost.await(() -> list.getChildCount() == 4);
        Button first = (Button) list.getChildAt(0);
        assertEquals("Keyboard tips for this week", first.getText().toString());
        assertEquals(host.ime.getResources().getDimensionPixelSize(R.dimen.MESSAGE_CV_PaintFontSize),
                first.getTextSize(), 0);
        first.performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Tapping a news button starts a VIEW intent for that item's page.
        assertEquals("http://www.vendor.example/mmime/tips.html", view.getDataString());

        // stop frees the port before the next serve binds it again.
        server.stop();
        // an item with an empty title and no uid is left out
        serve("news.xml", "<news><item><title/><page/></item><item><title>Today</title><page>http://www.vendor.example/t</page>"
                + "<uid>1</uid></item></news>");
        panel.findViewById(R.id.wsm_close).performClick();
        // An earlier date stamp makes the stored news count as out of date, so reopening the popup
        // fetches it again.
        ReflectionHelpers.setStaticField(DeviceInfo.class, "dateStamp", "19990101");
        host.inputView.findViewById(R.id.settingBtn).performClick();
        // The wait ends when the reloaded list has two children, the first being the titled item.
        ImeHost.await(() -> list.getChildCount() == 2);
        assertEquals("Today", ((Button) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void pullingThePhrasesDownFetchesAndStoresThem() throws Exception {
        serve(null, null);
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        host.inputView.findViewById(R.id.commonMsgBtn).performClick();
        ImeHost.idle();
        PopupWindow popup = ReflectionHelpers.getField(host.field("imeSwitcher"), "phrasesPopup");
        CommonPhrasesView phrases = popup.getContentView().findViewById(R.id.common_phrases_view);
        int header = ReflectionHelpers.getField(phrases, "headerHeight");
        ViewGroup list = (ViewGroup) phrases.getChildAt(0);
        // the pull starts on the list's empty space, below the phrases
        int start = list.getBottom() + 5;
        long now = SystemClock.uptimeMillis();
        phrases.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, start, 0));
        // Moves down in 5-pixel steps to four header heights below the start, far enough to
        // trigger a fetch on release.
        for (int y = start; y <= start + header * 4; y += 5) {
            phrases.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        phrases.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, start + header * 4, 0));
        // The wait holds until row 1 shows the fetched phrase.
        ImeHost.await(() -> list.getChildCount() > 1
                && "ဟယ်လို".equals(((TextView) list.getChildAt(1)).getText().toString()));
        android.content.SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The stored phrases are joined with "#`#" after each one, the last one included.
        assertEquals("Happy Thingyan#`#Merry Christmas#`#", prefs.getString("HolidayPhrases", ""));
    }

    @Test
    public void theUpdateCheckTellsLatestNotifiesANewerOneOrSaysTheNetworkFailed() throws Exception {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        host.inputView.findViewById(R.id.settingBtn).performClick();
        View panel = settingPopup(host).getContentView();
        Context app = RuntimeEnvironment.getApplication();

        panel.findViewById(R.id.btn_setting_checkupdate).performClick();
        // No server is running yet, so the first check ends with the network-failure toast.
        ImeHost.await(() -> "Cannot access network!".equals(ShadowToast.getTextOfLatestToast()));

        serve(null, null);
        panel.findViewById(R.id.btn_setting_checkupdate).performClick();
        // With the stock update reply, the check reports that the installed version is the latest.
        ImeHost.await(() -> app.getString(R.string.is_latest_version).equals(ShadowToast.getTextOfLatestToast()));

        server.stop();
        // A reply with version 2.0 counts as newer, so a notification is posted whose title is the
        // message and whose intent carries the download address.
        serve("update.xml", "<update><item name=\"version\">2.0</item><item name=\"message\">Version 2.0</item>"
                + "<item name=\"download\">http://www.vendor.example/mmime/v2.apk</item></update>");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        panel.findViewById(R.id.btn_setting_checkupdate).performClick();
        ImeHost.await(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Version 2.0", shadowOf(notification).getContentTitle().toString());
        Intent download = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("http://www.vendor.example/mmime/v2.apk", download.getDataString());
    }

    @Test
    public void aClosedRemoteSwitchShowsItsMessageInsteadOfTheKeyboard() throws Exception {
        serve("switch.xml", "<switch><item name=\"status\">closed</item>"
                + "<item name=\"message\">Closed for maintenance</item></switch>");
        // The third argument waits until the switch reply has closed RemoteConfig; the host then
        // creates no input view and toasts the reply's message.
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, null,
                () -> ImeHost.await(() -> !RemoteConfig.isOpen()));
        assertNull(host.inputView);
        assertEquals("Closed for maintenance", ShadowToast.getTextOfLatestToast());

        server.stop();
        serve(null, null);
        // With the stock reply the switch is open again, so the input view is created as a
        // KeyboardContainer.
        ImeHost open = new ImeHost(InputType.TYPE_CLASS_TEXT, null,
                () -> ImeHost.await(RemoteConfig::isOpen));
        assertTrue(open.inputView instanceof KeyboardContainer);
    }
}
