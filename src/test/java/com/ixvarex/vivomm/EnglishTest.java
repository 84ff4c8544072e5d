/*
 * Drives the English input modes through ImeHost taps and checks the editor text and candidate
 * list. It covers shift in ABC, multi-tap timing, inline smart prediction with auto-caps, swiping
 * across keys and 9-key group matching. Each test builds a fresh host, and the 9-key tests set
 * KbTypeInt to 9 before the service is created.
 */
package com.ixvarex.vivomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EnglishTest {
    /**
     * Sentence capitalisation, so the smart mode's auto-caps applies to the first word.
     */
    private static final int SENTENCES = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;

    @Test
    public void shiftGivesCapitalsOnEnglishAbc() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        // Key 4103 is tapped before both letters, yet the expected "Hi" has a capital only on h.
        host.tap("ABC", "4103", "h", "4103", "i");
        assertEquals("Hi", host.text());
    }

    @Test
    public void multiTapCyclesOnTheSameKeyAndCommitsOnAnotherOrTheTimeout() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, e -> e.putInt("KbTypeInt", 9));
        host.tap("En", "ABC");
        // Two taps on 2 cycle to b; 3 is another key, so b is committed and d starts.
        host.tap("2", "2", "3");
        assertEquals("bd", host.text());
        host.tap("4");
        // Waiting 900 ms lets the pending g time out, so the next tap of 4 starts a new g instead
        // of cycling to h.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        host.tap("4");
        assertEquals("bdgg", host.text());
    }

    @Test
    public void smartPredictsInlineWithAutoCapsSpaceCommitsAndDeletingAllLettersLeavesNoPrediction() {
        ImeHost host = new ImeHost(SENTENCES);
        // With sentence caps, t and h show the capitalised prediction "The" inline in the editor,
        // and the same word leads the candidates.
        host.tap("Eng", "t", "h");
        assertEquals("The", host.text());
        assertEquals("The", host.candidateLabels().get(0));
        host.tap("Space");
        assertEquals("The ", host.text());
        host.tap("y", "o");
        // Only the first six characters are checked, because the inline prediction after "yo" may
        // run longer.
        assertEquals("The yo", host.text().substring(0, 6));
        // Two deletes remove both typed letters, and the inline prediction that went with them
        // disappears too.
        host.tap("Del", "Del");
        assertEquals("The ", host.text());
    }

    @Test
    public void aSwipeAcrossKeysReportsEachKeyAndReleaseRefreshes() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        host.tap("Eng");
        KeyboardView view = host.keyboardView();
        // Key centres in keyboard coordinates; unlike tap, no view padding is added here.
        float[][] path = {center(host, "t"), center(host, "h"), center(host, "e")};
        ImeHost.touch(view, MotionEvent.ACTION_DOWN, path[0][0], path[0][1]);
        for (int i = 1; i < path.length; i++) {
            // Ten move events per leg between key centres, so the path passes over the keys along
            // each straight line.
            for (int step = 1; step <= 10; step++) {
                ImeHost.touch(view, MotionEvent.ACTION_MOVE,
                        path[i - 1][0] + (path[i][0] - path[i - 1][0]) * step / 10,
                        path[i - 1][1] + (path[i][1] - path[i - 1][1]) * step / 10);
            }
        }
        ImeHost.touch(view, MotionEvent.ACTION_UP, path[2][0], path[2][1]);
        assertEquals("the", host.candidateLabels().get(0));
        host.tap("Space");
        assertEquals("the ", host.text());
    }

    @Test
    public void smartNineKeysMatchByKeyGroups() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, e -> e.putInt("KbTypeInt", 9));
        // On a phone keypad t, h and e sit on 8, 4 and 3, so this sequence matches "the" and
        // longer words such as "then".
        host.tap("En", "8", "4", "3");
        assertEquals("the", host.text());
        assertTrue(host.candidateLabels().contains("then"));
        host.tap("Space");
        assertEquals("the ", host.text());
    }

    private static float[] center(ImeHost host, String name) {
        android.inputmethodservice.Keyboard.Key key = host.findKey(name);
        return new float[] {key.x + key.width / 2f, key.y + key.height / 2f};
    }
}
