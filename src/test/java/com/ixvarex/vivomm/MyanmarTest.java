/*
 * Drives Myanmar input end to end through ImeHost, which starts the IME against an editor and lets
 * a test tap keys by label. Typed letters build an input string in the engine while the composing
 * and candidate popups show. The editor stays empty until Space, Done or a tap on a candidate
 * commits a word. The nine-key case writes KbTypeInt before the host starts, and its syllable
 * buttons narrow the candidate list.
 */
package com.ixvarex.vivomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyanmarTest {
    @Test
    public void lettersComposeAndSpaceCommitsTheSelectedCandidate() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        host.tap("m", "i", "n");
        assertTrue(host.ime.composingPopup.isShowing());
        assertTrue(host.<PopupWindow>field("candidatePopup").isShowing());
        assertEquals("မင်း", host.candidateLabels().get(0));
        // A candidate is already listed, but nothing is committed while composing, so the editor
        // is still empty.
        assertEquals("", host.text());
        host.tap("Space");
        assertEquals("မင်း", host.text());
        assertTrue(!host.ime.composingPopup.isShowing());
    }

    @Test
    public void aTapOnACandidateCommitsIt() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        host.tap("n", "a", "y");
        assertEquals("နေ", host.candidateLabels().get(0));
        assertEquals("နေကောင်း", host.candidateLabels().get(1));
        CandidateView strip = host.candidates();
        android.graphics.Paint paint = org.robolectric.util.ReflectionHelpers.getField(strip, "textPaint");
        float padding = strip.getResources().getDimension(R.dimen.candidate_margin_left_right);
        // The x value skips the first label's text width and three candidate margins, plus 2
        // pixels, so the touch lands on the second candidate rather than the first.
        float x = strip.getPaddingLeft() + paint.measureText("နေ") + padding * 3 + 2;
        // A DOWN and an UP at the same point make a tap with no movement between them.
        ImeHost.touch(strip, MotionEvent.ACTION_DOWN, x, strip.getHeight() / 2f);
        ImeHost.touch(strip, MotionEvent.ACTION_UP, x, strip.getHeight() / 2f);
        assertEquals("နေကောင်း", host.text());
    }

    @Test
    public void enterCommitsAndDeleteEditsTheInputFirst() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        host.tap("n", "a", "y", "Del");
        // While composing, Del removes the last letter from the engine's input string, not from
        // the editor, so the check reads the engine globals directly.
        assertEquals("na", new String(com.ixvarex.vivomm.engine.WWMMI.imGetGlobals_outputInfo_inputString()));
        host.tap("Done");
        assertEquals("နေ", host.text());
        // With nothing left composing, Del reaches the editor and removes its last character.
        host.tap("Del");
        assertEquals("န", host.text());
    }

    @Test
    public void nineKeysOfferSyllablesThatNarrowTheCandidates() {
        // The lambda edits preferences before the IME starts, so the keyboard comes up in nine-key
        // mode.
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, e -> e.putInt("KbTypeInt", 9));
        host.tap("5", "2");
        android.widget.LinearLayout column = (android.widget.LinearLayout)
                host.<android.widget.ScrollView>field("coincidingView").getChildAt(0);
        java.util.List<String> syllables = new java.util.ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            syllables.add(((android.widget.Button) column.getChildAt(i)
                    .findViewById(R.id.CoincidingItemText)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("ka", "la"), syllables);
        assertEquals("က", host.candidateLabels().get(0));
        // Picking the second syllable, "la", replaces the candidates with ones built from it; idle
        // lets the posted update run before the check.
        column.getChildAt(1).findViewById(R.id.CoincidingItemText).performClick();
        ImeHost.idle();
        assertEquals("လ", host.candidateLabels().get(0));
        host.tap("Space");
        assertEquals("လ", host.text());
    }
}
