/*
 * Checks key handling end to end through ImeHost. It covers editor keys with no composition, the
 * full candidate popup, the number pads and returning from them, and mode-switching keys and
 * actions. It also covers handwriting strokes, hardware keys, long-press with its preview, and the
 * vibrate and sound settings. The current mode comes from the service's private currentInputMode
 * field and is compared by identity where a key must return to the same mode.
 */
package com.ixvarex.vivomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.os.Vibrator;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ixvarex.vivomm.engine.ImeController;
import com.ixvarex.vivomm.handwrite.FingerPaintView;
import com.ixvarex.wcl.CandidateItem;
import com.ixvarex.wcl.candidate.FullWCLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeysTest {
    private static final int MULTI_LINE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;

    /**
     * Reads the private field by name, so renaming it in XFMIme breaks these tests.
     */
    private static ActionKey mode(ImeHost host) {
        return host.field("currentInputMode");
    }

    @Test
    public void spaceEnterAndDeleteWithNoInputGoToTheEditor() {
        ImeHost host = new ImeHost(MULTI_LINE);
        // 4117 is tapped between the two spaces, and the expected text shows it puts a newline
        // into this multi-line editor.
        host.tap("Space", "4117", "Space");
        assertEquals(" \n ", host.text());
        // With nothing composed, delete removes the editor's last character.
        host.tap("Del");
        assertEquals(" \n", host.text());
    }

    @Test
    public void theFullListOpensOnTheArrowAndATapThereCommits() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        // One letter in smart mode is enough to produce candidates, so the arrow becomes visible.
        host.tap("Eng", "t");
        CandidateContainer container = host.field("candidateContainer");
        View arrow = container.findViewById(R.id.arrow_down_btn);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        arrow.performClick();
        ImeHost.idle();
        PopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(container, "popupWindow");
        assertTrue(popup.isShowing());
        // placed at the anchor's window position, counted from the window's top left
        int[] anchor = new int[2];
        ((View) org.robolectric.util.ReflectionHelpers.getField(container, "anchorView")).getLocationInWindow(anchor);
        WindowManager.LayoutParams placed = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        // Vertical gravity must be TOP for y to count from the window's top, which is why placed.y
        // can equal the anchor's window y.
        assertEquals(Gravity.TOP, placed.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(anchor[1], placed.y);
        FullWCLView full = (FullWCLView) popup.getContentView().findViewById(R.id.zzz_fullwcl);
        List<?> items = org.robolectric.util.ReflectionHelpers.getField(full, "items");
        // Index 2 requires at least three items in the full list; tapping it must commit exactly
        // that item's text.
        CandidateItem third = (CandidateItem) items.get(2);
        ImeHost.tapItem(full, third.getText());
        assertEquals(third.getText(), host.text());
        // The close button must hide the popup.
        popup.getContentView().findViewById(R.id.zzz_close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void numberEditorsGetTheNumberPadAndBackReturns() {
        // A number editor starts directly on the number pad without any key.
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_NUMBER);
        assertTrue(mode(host).getKeyboard() instanceof com.ixvarex.vivomm.keyboard3.NumberKeyboard9);
        host.tap("1", "2");
        assertEquals("12", host.text());

        ImeHost text = new ImeHost(InputType.TYPE_CLASS_TEXT);
        // Kept to check by identity that Back restores this same mode object, not an equal new
        // one.
        ActionKey myanmar = mode(text);
        text.tap("123");
        assertTrue(mode(text).getKeyboard() instanceof com.ixvarex.vivomm.keyboard3.NumberKeyboard9);
        text.tap("Back");
        assertSame(myanmar, mode(text));
        // 8051 switches to the Myanmar-digit pad, and tapping its key types that digit into the
        // editor.
        text.tap("8051");
        assertTrue(mode(text).getKeyboard() instanceof com.ixvarex.vivomm.keyboard3.NumberKeyboardMm9);
        text.tap("၁");
        assertEquals("၁", text.text());
    }

    @Test
    public void keysThatSelectAnInputMethodSwitchTheKeyboard() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        host.tap("ABC");
        // 22 is the direct-to-editor submode, and the keyboard view must show that very mode's
        // keyboard object.
        assertEquals(22, mode(host).getSubMode());
        assertSame(mode(host).getKeyboard(), org.robolectric.util.ReflectionHelpers.getField(host.keyboardView(), "keyboard"));
        host.tap("Smart");
        assertEquals(4, mode(host).getSubMode());
        host.tap("Myanmar");
        assertEquals(2, mode(host).getSubMode());
        // 8048 follows the sentence setting, which 4104 turned on
        host.ime.onAction(8048);
        assertEquals(4, mode(host).getSubMode());
        ActionKey current = mode(host);
        // Action 4176 must leave the current mode object unchanged.
        host.ime.onAction(4176);
        assertSame(current, mode(host));
    }

    @Test
    public void handwritingStrokesReachTheEngineAndDeleteErasesThemFirst() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        SwitchingIMContainer switcher = host.field("imeSwitcher");
        // Handwriting is applied through the switcher's handwriting mode rather than by tapping a
        // key.
        host.ime.applyInputMode(switcher.selectHandwriteIM(null));
        ImeHost.idle();
        FingerPaintView pad = host.field("handwriteView");
        assertEquals(View.VISIBLE, pad.getVisibility());
        // A down, move and up stroke reaches the engine, leaving a composition with ten
        // candidates.
        ImeHost.touch(pad, MotionEvent.ACTION_DOWN, 20, 20);
        ImeHost.touch(pad, MotionEvent.ACTION_MOVE, 40, 60);
        ImeHost.touch(pad, MotionEvent.ACTION_UP, 60, 80);
        assertTrue(ImeController.hasComposition());
        assertEquals(10, host.candidateLabels().size());
        // While strokes are composed, delete clears them instead of editing text; only with no
        // composition does the next delete remove the x.
        host.tap("Del");
        assertFalse(ImeController.hasComposition());
        host.editText.setText("x");
        host.editText.setSelection(1);
        host.tap("Del");
        assertEquals("", host.text());

        ImeHost.touch(pad, MotionEvent.ACTION_DOWN, 20, 20);
        ImeHost.touch(pad, MotionEvent.ACTION_UP, 60, 20);
        // Picking a candidate commits it and clears the composition.
        host.ime.onCandidatePicked(host.candidates().getCandidate(0));
        assertFalse(ImeController.hasComposition());

        // Reporting a hardware keyboard as present must move the service off handwriting.
        Configuration config = new Configuration(host.ime.getResources().getConfiguration());
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        host.ime.onConfigurationChanged(config);
        assertFalse(mode(host).isHandwriting());
    }

    @Test
    public void hardwareKeysTypePickAndReset() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        // Hardware letters compose in the starting Myanmar mode; the digit 2 then does not type
        // itself, and the editor holds the asserted text.
        host.ime.onKeyDown(KeyEvent.KEYCODE_N, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_N));
        host.ime.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        ImeHost.idle();
        assertEquals("နေ", host.candidateLabels().get(0));
        host.ime.onKeyDown(KeyEvent.KEYCODE_2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
        assertEquals("နေကောင်း", host.text());

        // Comma and Alt+1 append the full-width forms shown in the assertion after the committed
        // text.
        host.ime.onKeyDown(KeyEvent.KEYCODE_COMMA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_COMMA));
        host.ime.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_1, 0, KeyEvent.META_ALT_ON));
        assertEquals("နေကောင်း，！", host.text());

        host.ime.onKeyDown(KeyEvent.KEYCODE_K, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_K));
        host.ime.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        List<String> labels = host.candidateLabels();
        // After DPAD_LEFT, DPAD_CENTER commits the last candidate of the list as read at that
        // moment.
        host.ime.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("နေကောင်း，！" + labels.get(labels.size() - 1), host.text());

        host.ime.onKeyDown(KeyEvent.KEYCODE_K, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_K));
        // Back with a letter composed drops the composition.
        host.ime.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(ImeController.hasComposition());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aLongPressUsesTheKeysLongPressPartAndShowsThePreview() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, e -> e.putInt("KbTypeInt", 9));
        host.tap("En", "ABC");
        KeyboardView view = host.keyboardView();
        android.inputmethodservice.Keyboard.Key comma = host.findKey(",");
        float x = comma.x + comma.width / 2f;
        float y = comma.y + comma.height / 2f;
        ImeHost.touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Holding the touch for one second passes the long-press delay, so the preview shows the
        // comma key's long-press character at previewTextSize.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(view.previewPopup.isShowing());
        assertEquals(".", view.previewText.getText().toString());
        assertEquals(view.previewTextSize, view.previewText.getTextSize(), 0);
        // Releasing after the long press types that character, and a later plain tap types the
        // comma itself.
        ImeHost.touch(view, MotionEvent.ACTION_UP, x, y);
        assertEquals(".", host.text());
        host.tap(",");
        assertEquals(".,", host.text());
    }

    @Test
    public void keyFeedbackFollowsTheSettings() {
        // With default settings a key tap does not vibrate.
        ImeHost quiet = new ImeHost(InputType.TYPE_CLASS_TEXT);
        quiet.tap("m");
        Vibrator vibrator = (Vibrator) quiet.ime.getSystemService("vibrator");
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT,
                e -> e.putBoolean("Vibrate", true).putBoolean("Sound", true));
        host.tap("m");
        vibrator = (Vibrator) host.ime.getSystemService("vibrator");
        // With Vibrate on, one tap vibrates for 25 ms; Sound is also set but not checked here.
        assertEquals(25, shadowOf(vibrator).getMilliseconds());
    }
}
