/*
 * Exercises the toolbar buttons above the keyboard: the symbol popup and its favourites, the edit
 * keyboard, common phrases, the settings popup, keyboard selection and the close button. The
 * popups live in private fields of the IME or of its imeSwitcher, so the tests read them by
 * reflection through popup. Every click is followed by idle, so posted work finishes before the
 * assertions run.
 */
package com.ixvarex.vivomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvarex.vivomm.b.EditKeyboard;
import com.ixvarex.wcl.CandidateItem;
import com.ixvarex.wcl.symbol.SymbolContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {
    /**
     * Reads a private PopupWindow field by name; a wrong name fails in the reflection call.
     */
    private static PopupWindow popup(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        ImeHost.idle();
    }

    @Test
    public void symbolsCommitRememberFavouritesAndPlaceTheCursorInBrackets() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        host.tap("Sym");
        PopupWindow popup = popup(host.ime, "symbolPopup");
        assertTrue(popup.isShowing());
        SymbolContainer symbols = (SymbolContainer) popup.getContentView();
        View grid = symbols.getFullView();
        // A bracket pair is committed with the cursor between its halves, at 1 for "()", and the
        // commit closes the popup.
        ImeHost.tapItem(grid, "()");
        assertEquals("()", host.text());
        assertEquals(1, host.editText.getSelectionStart());
        assertFalse(popup.isShowing());

        click(symbols, R.id.symbol_Face);
        // The emoticon goes in at the cursor inside the brackets: "(" + ":-)" + ")".
        ImeHost.tapItem(grid, ":-)");
        assertEquals("(:-))", host.text());

        host.tap("Sym");
        // items is the grid's own list; after reopening, the most recently used symbol comes
        // first, followed by the earlier one.
        List<?> items = ReflectionHelpers.getField(grid, "items");
        assertEquals(":-)", ((CandidateItem) items.get(0)).getText());
        assertEquals("()", ((CandidateItem) items.get(1)).getText());
        // a symbol that ends another favourite is a favourite of its own
        click(symbols, R.id.symbol_Face);
        ImeHost.tapItem(grid, "^_^");
        host.tap("Sym");
        ImeHost.tapItem(grid, "^");
        host.tap("Sym");
        // The latest symbol leads the list, so "^" comes first even after "^_^" was used.
        assertEquals("^", ((CandidateItem) items.get(0)).getText());
        click(symbols, R.id.symbol_close);
        assertFalse(popup.isShowing());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theEditKeyboardMovesSelectsAndEdits() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        // The cursor starts at 5, the end of "hello".
        host.editText.setText("hello");
        host.editText.setSelection(5);
        click(host.inputView, R.id.widgetEditBtn);
        assertTrue(host.<ActionKey>field("currentInputMode").getKeyboard() instanceof EditKeyboard);
        // Home moves to 0, and Right then moves to 1.
        host.tap("Home", "Right");
        assertEquals(1, host.editText.getSelectionStart());
        // Select starts selection mode, and the key with code 9006 then reads "Done".
        host.tap("Select");
        assertEquals("Done", host.findKey("9006").label.toString());
        // While selecting, Right extends the end while the start stays at 1, which covers "el".
        host.tap("Right", "Right");
        assertEquals(1, host.editText.getSelectionStart());
        assertEquals(3, host.editText.getSelectionEnd());
        // Copy takes "el", End moves to 5, and Paste appends it, giving "helloel".
        host.tap("Copy", "End", "Paste");
        assertEquals("helloel", host.text());
        // Done ends selection; Home and then Delete removes the character after the cursor, giving
        // "elloel".
        host.tap("Done", "Home", "Delete");
        assertEquals("elloel", host.text());
        host.tap("All", "Cut");
        assertEquals("", host.text());
        click(host.inputView, R.id.widgetEditBtn);
        // After the edit keyboard closes, the current mode reports sub-mode 2.
        assertEquals(2, host.<ActionKey>field("currentInputMode").getSubMode());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void commonPhrasesShowDailyAndHolidayAndATapCommits() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        SwitchingIMContainer switcher = host.field("imeSwitcher");
        click(host.inputView, R.id.commonMsgBtn);
        PopupWindow popup = popup(switcher, "phrasesPopup");
        assertTrue(popup.isShowing());
        View phrases = popup.getContentView();
        // The phrase rows are children of the first child of the common phrases view.
        ViewGroup list = (ViewGroup) ((ViewGroup) phrases.findViewById(R.id.common_phrases_view)).getChildAt(0);
        assertEquals("မင်္ဂလာပါ", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals(host.ime.getResources().getDimensionPixelSize(R.dimen.MESSAGE_CV_PaintFontSize),
                ((TextView) list.getChildAt(1)).getTextSize(), 0);
        click(phrases, R.id.phrases_holiday);
        // The holiday tab refills the same list, so the reference taken above now holds the
        // holiday rows.
        assertEquals("Happy holidays!", ((TextView) list.getChildAt(3)).getText().toString());
        list.getChildAt(3).performClick();
        assertEquals("Happy holidays!", host.text());
        assertFalse(popup.isShowing());

        click(host.inputView, R.id.commonMsgBtn);
        click(phrases, R.id.phrases_close);
        assertFalse(popup.isShowing());
    }

    @Test
    public void theSettingsPopupStoresTheImTypeSwitchesTabsAndOpensSettings() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        SwitchingIMContainer switcher = host.field("imeSwitcher");
        click(host.inputView, R.id.settingBtn);
        PopupWindow popup = popup(switcher, "settingPopup");
        assertTrue(popup.isShowing());
        View panel = popup.getContentView();
        click(panel, R.id.btn_setting_zawgyi);
        // The IM type change is posted; 300 ms of looper time lets it store "ZawIm" and close the
        // popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("ZawIm", AppSettings.getImType());
        assertFalse(popup.isShowing());

        click(host.inputView, R.id.settingBtn);
        // The message tab shows message_view and hides setting_view; the setting tab brings the
        // settings back.
        click(panel, R.id.wsm_button_message);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.message_view).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.setting_view).getVisibility());
        click(panel, R.id.wsm_button_setting);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.setting_view).getVisibility());
        click(panel, R.id.btn_setting_more);
        // The "more" button starts SettingsActivity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        click(panel, R.id.wsm_close);
        assertFalse(popup.isShowing());
    }

    @Test
    public void theSelectKeyboardPopupOpensAndItsButtonsCloseIt() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        SwitchingIMContainer switcher = host.field("imeSwitcher");
        ActionKey before = host.field("currentInputMode");
        click(host.inputView, R.id.selectKbBtn);
        PopupWindow popup = popup(switcher, "selectKbPopup");
        assertTrue(popup.isShowing());
        // The en26 button closes the popup, and currentInputMode stays the same object.
        click(popup.getContentView(), R.id.en26_btn);
        assertFalse(popup.isShowing());
        assertEquals(before, host.field("currentInputMode"));
    }

    @Test
    public void theCloseButtonHidesTheKeyboardWindow() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        // the host stands in for showWindow: the IME window counts as shown
        ReflectionHelpers.setField(host.ime, "mDecorViewVisible", true);
        click(host.inputView, R.id.closeBtn);
        // The close button hides the window, which clears the flag set above.
        assertFalse((Boolean) ReflectionHelpers.getField(host.ime, "mDecorViewVisible"));
    }
}
