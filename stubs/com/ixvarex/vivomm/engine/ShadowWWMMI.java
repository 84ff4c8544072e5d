// STAND-IN: replaces the native input engine (a .so behind engine.WWMMI that cannot be had here).
// It is a Robolectric shadow of WWMMI, written from the app's calls, and it works from the data that
// the app hands it (res/raw main, main2 and en1, one entry a line: "spelling<TAB>word", or "word",
// or one handwriting character a line). Only the natives that the app's jobs call are here.
package com.ixvarex.vivomm.engine;

import com.ixvarex.vivomm.XFMIme;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

@Implements(WWMMI.class)
public class ShadowWWMMI {
    private static final String[] GROUPS = {"", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};

    private static int inputMode;
    private static int keyBoard;
    private static byte[] imeData;
    private static final List<String[]> entries = new ArrayList<>();
    private static final StringBuilder input = new StringBuilder();
    private static String syllable = "";
    private static boolean swyping;
    private static final List<String> candidates = new ArrayList<>();
    private static final List<String> syllables = new ArrayList<>();
    private static String upscreen = "";
    private static boolean canUpScreen;
    private static final List<Character> hwChars = new ArrayList<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int StartIME(XFMIme ime) {
        return 0;
    }

    @Implementation
    protected static void imSetGlobals_inputMode(int mode) {
        inputMode = mode;
    }

    @Implementation
    protected static void imSetGlobals_language(int language) {
    }

    @Implementation
    protected static void imSetGlobals_keyBoard(int kb) {
        keyBoard = kb;
    }

    @Implementation
    protected static void imSetGlobals_initData_imeData(byte[] data) {
        imeData = data;
    }

    @Implementation
    protected static void imSetGlobals_initData_asseData(byte[] data) {
    }

    @Implementation
    protected static void imSetGlobals_uiInfo_candidateWidth(int width) {
    }

    @Implementation
    protected static void imSetGlobals_uiInfo_candMinSpacing(int spacing) {
    }

    @Implementation
    protected static int imSplImeInit() {
        entries.clear();
        if (imeData != null) {
            for (String line : new String(imeData, StandardCharsets.UTF_8).split("\n")) {
                String[] parts = line.trim().split("\t");
                if (parts[0].length() > 0) {
                    entries.add(parts.length > 1 ? parts : new String[] {parts[0], parts[0]});
                }
            }
        }
        reset();
        return 0;
    }

    @Implementation
    protected static int imSplImeDeinit() {
        entries.clear();
        reset();
        return 0;
    }

    private static void reset() {
        input.setLength(0);
        syllable = "";
        swyping = false;
        candidates.clear();
        syllables.clear();
    }

    private static String digitsOf(String spelling) {
        StringBuilder sb = new StringBuilder();
        for (char c : spelling.toLowerCase().toCharArray()) {
            for (int d = 2; d < GROUPS.length; d++) {
                if (GROUPS[d].indexOf(c) >= 0) {
                    sb.append((char) ('0' + d));
                }
            }
        }
        return sb.toString();
    }

    private static boolean isSubsequence(String word, String trace) {
        int i = 0;
        for (int j = 0; j < trace.length() && i < word.length(); j++) {
            if (trace.charAt(j) == word.charAt(i)) {
                i++;
            }
        }
        return i == word.length();
    }

    /** Candidates and syllables from the input: by spelling, by key groups, or by swipe trace. */
    private static void search() {
        candidates.clear();
        syllables.clear();
        String in = input.toString();
        if (in.isEmpty()) {
            return;
        }
        String lower = in.toLowerCase();
        LinkedHashSet<String> found = new LinkedHashSet<>();
        LinkedHashSet<String> spellings = new LinkedHashSet<>();
        for (String[] e : entries) {
            String spelling = e[0].toLowerCase();
            boolean match;
            if (swyping) {
                match = spelling.charAt(0) == lower.charAt(0)
                        && spelling.charAt(spelling.length() - 1) == lower.charAt(lower.length() - 1)
                        && isSubsequence(spelling, lower);
            } else if (keyBoard == 1) {
                match = digitsOf(spelling).startsWith(lower) && spelling.length() >= lower.length();
                if (match) {
                    spellings.add(spelling.substring(0, lower.length()));
                    match = spelling.startsWith(syllable);
                }
            } else {
                match = spelling.startsWith(lower);
            }
            if (match) {
                found.add(e[1]);
            }
        }
        syllables.addAll(spellings);
        if (found.isEmpty() && keyBoard != 1) {
            found.add(in);
        }
        for (String word : found) {
            // a capital first letter asks for a capital word
            candidates.add(Character.isUpperCase(in.charAt(0)) && !swyping
                    ? Character.toUpperCase(word.charAt(0)) + word.substring(1) : word);
        }
    }

    @Implementation
    protected static int imSplImeProcessKey(int key, int type, int isCapital) {
        canUpScreen = false;
        if (key == WWMMI.KEY_API_SHORTCUTS) {
            return 0;
        }
        if (type == WWMMI.Type_STOP) {
            reset();
            return 0;
        }
        if (inputMode != WWMMI.IM_MYANMAR && inputMode != WWMMI.IM_LATIN) {
            return 1;
        }
        if (key == WWMMI.SPKEY_API_SYLLABLE) {
            if (isCapital < 0 || isCapital >= syllables.size()) {
                return 1;
            }
            syllable = syllables.get(isCapital);
            search();
            return 0;
        }
        if (key == WWMMI.KEY_Back) {
            if (input.length() == 0) {
                return 1;
            }
            input.setLength(input.length() - 1);
            syllable = "";
            search();
            return 0;
        }
        boolean letter = Character.isLetter(key);
        boolean groupDigit = key >= '2' && key <= '9';
        if (type == WWMMI.Type_SWYPEING && letter) {
            if (!swyping) {
                reset();
                swyping = true;
            }
            input.append((char) Character.toLowerCase(key));
            search();
            return 0;
        }
        if ((keyBoard == 1 && groupDigit) || (keyBoard != 1 && letter)
                || (key == WWMMI.KEY_SEPARATOR && input.length() > 0 && !swyping)) {
            if (swyping) {
                reset();
            }
            input.append((char) key);
            search();
            return 0;
        }
        return 1;
    }

    @Implementation
    protected static int imGetGlobals_All_candidatesNum() {
        return candidates.size();
    }

    @Implementation
    protected static int imGetGlobals_outputInfo_candidatesNum() {
        return candidates.size();
    }

    @Implementation
    protected static char[] imGetGlobals_All_candidates(int i, int ifOnlyOne) {
        return candidates.get(i).toCharArray();
    }

    @Implementation
    protected static int imGetGlobals_outputInfo_candidateIndex() {
        return 0;
    }

    /** Selecting a candidate puts it up to the screen and ends the input. */
    @Implementation
    protected static int imGetGlobals_All_select(int index) {
        if (index < 0 || index >= candidates.size()) {
            return 1;
        }
        upscreen = candidates.get(index);
        canUpScreen = true;
        reset();
        return 0;
    }

    @Implementation
    protected static int imGetGlobals_outputInfo_isCanUpScreen() {
        return canUpScreen ? 1 : 0;
    }

    @Implementation
    protected static char[] imGetGlobals_outputInfo_upscreenStr() {
        return upscreen.toCharArray();
    }

    @Implementation
    protected static int imGetGlobals_outputInfo_upscreenLen() {
        return upscreen.length();
    }

    @Implementation
    protected static char[] imGetGlobals_outputInfo_inputString() {
        return input.toString().toCharArray();
    }

    @Implementation
    protected static char[] imGetGlobals_outputInfo_compString() {
        return (syllable + input.substring(Math.min(syllable.length(), input.length()))).toCharArray();
    }

    @Implementation
    protected static int imGetGlobals_outputInfo_isAssociateMode() {
        return 0;
    }

    @Implementation
    protected static int imGetGlobals_outputInfo_isSwypeing() {
        return swyping ? 1 : 0;
    }

    @Implementation
    protected static int imGetGlobals_outputInfo_syllableNum() {
        return syllables.size();
    }

    @Implementation
    protected static char[] imGetGlobals_outputInfo_syllables(int i) {
        return i < syllables.size() ? syllables.get(i).toCharArray() : null;
    }

    @Implementation
    protected static int hwInit(byte[] data, int option) {
        hwChars.clear();
        if (data != null) {
            for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
                if (!line.trim().isEmpty()) {
                    hwChars.add(line.trim().charAt(0));
                }
            }
        }
        return 0;
    }

    /**
     * Strokes are x, y pairs, each stroke closed by (-1, 0) and the whole by (-1, -1). The number
     * of strokes and the shape of their box choose where in main2's characters the answer starts.
     */
    @Implementation
    protected static int hwRecognize(short[] strokes, char[] out, int max, int range) {
        int count = 0;
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = 0, maxY = 0;
        for (int i = 0; i + 1 < strokes.length && !(strokes[i] == -1 && strokes[i + 1] == -1); i += 2) {
            if (strokes[i] == -1) {
                count++;
            } else {
                minX = Math.min(minX, strokes[i]);
                maxX = Math.max(maxX, strokes[i]);
                minY = Math.min(minY, strokes[i + 1]);
                maxY = Math.max(maxY, strokes[i + 1]);
            }
        }
        if (count == 0 || hwChars.isEmpty()) {
            return 0;
        }
        int wide = (maxX - minX) > (maxY - minY) ? 1 : 0;
        int start = (count * 2 + wide) % hwChars.size();
        int n = Math.min(Math.min(max, hwChars.size()), 10);
        for (int i = 0; i < n; i++) {
            out[i] = hwChars.get((start + i) % hwChars.size());
        }
        return n;
    }
}
