/*
 * Drives a native input engine through WWMMI, keeping every bit of state in static fields.
 * initEngine loads mode 2 data, starts the engine and stores the resources. setInputMode then
 * stores language, mode and keyboard type and calls reloadEngine, which loads data with those
 * stored resources, so initEngine must run first. Key, letter, syllable and candidate calls pass
 * input to the engine and then refresh the cached candidate count, reset the cursor and read back
 * any text ready to commit. Mode 30 bypasses the key engine: onStroke buffers pen points,
 * recognizeStrokes fills hwCandidates, and hasNextCandidate and nextCandidate walk that list
 * instead.
 */
package com.ixvarex.vivomm.engine;

import android.content.res.Resources;

import com.ixvarex.vivomm.AppSettings;
import com.ixvarex.vivomm.InputState;
import com.ixvarex.vivomm.IntStringPair;
import com.ixvarex.vivomm.cache.IdleThread;
import com.ixvarex.vivomm.cache.RawCache;

import java.util.ArrayList;

public final class ImeController {

    /**
     * Set only by initEngine, after the engine init returns 0; nothing in this class clears it.
     */
    private static boolean                  initialized;
    private static Resources                resources;
    private static int                      language;
    private static int                      inputMode;
    private static int                      keyboardType;
    /**
     * candidateCursor is the index nextCandidate returns next, and candidateCount is the engine
     * total cached after each engine call that can change the list; both drop to 0 on a mode
     * change.
     */
    private static int                      candidateCursor;
    private static int                      candidateCount;
    /**
     * Commit text left by the last selection or key; onKeyPress and onStroke clear both first, so
     * an earlier result is not reported again.
     */
    private static boolean                  upScreenVisible;
    private static String                   upScreenText    = "";
    /**
     * 0 is off, 1 lasts for one handled key in English, and 2 stays until the shift key cycles it
     * back to 0.
     */
    private static int                      shiftState;
    /**
     * Read by getUpScreenText; null until initEngine or setDataPath assigns it.
     */
    private static String                   dataPath        = null;

    /**
     * Handwriting state used only in mode 30 and allocated by reloadEngine: strokeBuffer holds x,y
     * shorts with -1,0 after each finished stroke, and strokeCount counts the shorts used.
     */
    private static int						strokeCount     = 0;
    private static short[]					strokeBuffer    = null;
    private static ArrayList				hwCandidates    = null;

    /**
     * Created and started on the first initEngine call; later calls reuse the running thread.
     */
    private static IdleThread               engineThread;


    private ImeController() {
    }

    /**
     * Builds a new string one character at a time: a character found in the lookup string is
     * replaced by the punct entry at the same index, except that '*' is kept as is in mode 3, and
     * every other character is copied unchanged.
     */
    public static String translateChars(final String input) {
        final String[] punct = {"", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "",
                "", ""};
        String ret = "";
        for (int index = 0; index < input.length(); ++index) {
            final char ch = input.charAt(index);
            final int ridx = "".indexOf(ch);
            if (ridx != -1) {
                if (ch == '*' && inputMode == 3) {
                    ret = ret + ch;
                } else {
                    ret = ret + punct[ridx];
                }
            } else {
                ret = ret + ch;
            }
        }
        return ret;
    }

    public static void setShiftState(final int state) {
        shiftState = state;
    }

    /**
     * In mode 30 the chosen recognized character becomes the commit text directly and the strokes
     * are discarded for the next character; otherwise the engine selects by the pair's int, which
     * nextCandidate set to the candidate index.
     */
    public static void selectCandidate(final IntStringPair candidate) {
        if (inputMode == 30) {
            hwCandidates.clear();
            strokeCount    = 0;
            upScreenVisible = true;
            upScreenText    = candidate.getLabel();
        } else {
            WWMMI.imGetGlobals_All_select(candidate.getCode());
            upScreenVisible = WWMMI.imGetGlobals_outputInfo_isCanUpScreen() != 0;
            if (upScreenVisible) {
                // Only the first upscreenLen chars are used, and surrounding whitespace is
                // trimmed.
                upScreenText = new String(WWMMI.imGetGlobals_outputInfo_upscreenStr(), 0,
                        WWMMI.imGetGlobals_outputInfo_upscreenLen()).trim();
            } else {
                upScreenText = "";
            }
            candidateCursor = 0;
            candidateCount  = WWMMI.imGetGlobals_All_candidatesNum();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns true in every case; for combinations reloadEngine does not handle, the native engine
     * stays as it was and only the counts are cleared.
     */
    public static boolean setInputMode(final int language, final int inputMode, final int kbtype) {
        candidateCursor = 0;
        candidateCount  = 0;

        ImeController.language      = language;
        ImeController.inputMode     = inputMode;
        ImeController.keyboardType  = kbtype;
        shiftState      = 0;
        reloadEngine();
        return true;
    }

    /**
     * Returns false as soon as imSplImeInit gives a nonzero result, before any field is stored, so
     * initialized stays false and no thread is started.
     */
    public static boolean initEngine(final Resources res, final int kbType) {
        WWMMI.imSetGlobals_language(WWMMI.SL_Myanmar);
        WWMMI.imSetGlobals_inputMode(mapInputMode(2));
        // Keyboard type 9 selects the digit layout, and any other value selects QWERTY.
        WWMMI.imSetGlobals_keyBoard(kbType == 9 ? WWMMI.KBT_DIGIT : WWMMI.KBT_QWERTY);

        final byte[] data = RawCache.loadBytes(2, res);
        WWMMI.imSetGlobals_initData_imeData(data);

        WWMMI.imSetGlobals_initData_asseData(null);
        WWMMI.imSetGlobals_uiInfo_candidateWidth(1);
        WWMMI.imSetGlobals_uiInfo_candMinSpacing(0);
        if (WWMMI.imSplImeInit() != 0) {
            return false;
        }
        // Sent once init succeeds; reloadEngine repeats this same step after each restart.
        WWMMI.imSplImeProcessKey(WWMMI.KEY_API_SHORTCUTS, 0, 0);

        if (engineThread == null) {
            engineThread = new IdleThread();
            engineThread.start();
        }

        ImeController.resources     = res;
        ImeController.language      = WWMMI.SL_Myanmar;
        ImeController.inputMode     = 2;
        ImeController.keyboardType  = kbType;
        initialized     = true;
        dataPath = AppSettings.getImType();

        return true;
    }

    /**
     * Only Myanmar modes 2 and 3, English mode 4, and mode 21 in any language restart the key
     * engine (deinit, set globals, load data, init). Myanmar mode 30 resets the stroke buffers and
     * inits the recognizer instead.
     */
    public static void reloadEngine() {
        candidateCursor = 0;
        candidateCount  = 0;

        if ((language == WWMMI.SL_Myanmar && inputMode == 2)
                || (language == WWMMI.SL_Myanmar && inputMode == 3)
                || (language == WWMMI.SL_English && inputMode == 4)
                || (inputMode == 21)) {

            WWMMI.imSplImeDeinit();
            WWMMI.imSetGlobals_language(language);
            WWMMI.imSetGlobals_inputMode(mapInputMode(inputMode));
            WWMMI.imSetGlobals_keyBoard(keyboardType == 9 ? WWMMI.KBT_DIGIT : WWMMI.KBT_QWERTY);

            // Data is loaded by the app mode number, so modes 2 and 3 each load their own entry
            // even though mapInputMode gives both IM_MYANMAR.
            final byte[] data	= RawCache.loadBytes(inputMode, resources);
            WWMMI.imSetGlobals_initData_imeData(data);

            WWMMI.imSetGlobals_initData_asseData(null);
            WWMMI.imSetGlobals_uiInfo_candidateWidth(1);
            WWMMI.imSetGlobals_uiInfo_candMinSpacing(0);
            WWMMI.imSplImeInit();
            WWMMI.imSplImeProcessKey(WWMMI.KEY_API_SHORTCUTS, 0, 0);
        } else if ((language == WWMMI.SL_Myanmar && inputMode == 30)) {
            // handwriting recognition mode
            strokeCount     = 0;
            // 2048 shorts; onStroke's room check keeps every write, including the two end marks
            // recognizeStrokes adds, inside this array.
            strokeBuffer    = new short[2048];
            hwCandidates    = new ArrayList();

            final byte[] data = RawCache.loadBytes(inputMode, resources);
            WWMMI.hwInit(data, 0);
        }
    }

    public static void setDataPath(final String path) {
        dataPath = path;
    }

    public static boolean onKeyPress(final int keyCode) {
        upScreenVisible = false;
        upScreenText    = "";

        // shift key: cycles the shift state in English
        if (keyCode == 4103) {
            if (language == WWMMI.SL_English) {
                // The order is 0 to 1 to 2; any other value, including 2, returns to 0.
                switch (shiftState) {
                    case 0:
                        shiftState = 1;
                        break;
                    case 1:
                        shiftState = 2;
                        break;
                    default:
                        shiftState = 0;
                        break;
                }
            }
            // Refreshed even though no key reached the engine, so candidate listing restarts at
            // index 0.
            candidateCount  = WWMMI.imGetGlobals_All_candidatesNum();
            candidateCursor = 0;
            return true;
        }

        // Mode 22 takes no keys through this path.
        if (inputMode == 22) {
            return false;
        }

        // A mapped code of 0 is reported as unhandled without calling the engine.
        final int code = KeyMapper.toMappedKeyCode(keyCode, (shiftState != 0));
        if (code == 0) {
            return false;
        }

        final boolean capital = shiftState != 0;
        // The engine returns 0 when it took the key; any other result skips the refresh below and
        // reports false.
        final int result = WWMMI.imSplImeProcessKey(code, WWMMI.Type_Down, capital ? 1 : 0);
        if (result != 0) {
            return false;
        }

        candidateCursor = 0;
        candidateCount  = WWMMI.imGetGlobals_All_candidatesNum();
        upScreenVisible = WWMMI.imGetGlobals_outputInfo_isCanUpScreen() != 0;
        if (upScreenVisible) {
            upScreenText = new String(WWMMI.imGetGlobals_outputInfo_upscreenStr(), 0,
                    WWMMI.imGetGlobals_outputInfo_upscreenLen()).trim();
        } else {
            upScreenText = "";
        }
        // Shift state 1 ends after one handled key, while state 2 stays on.
        if (language == WWMMI.SL_English && shiftState == 1) {
            shiftState = 0;
        }
        return true;
    }

    public static boolean onStroke(final int x, final int y, final int type) {
        assert inputMode == 30;

        upScreenVisible = false;
        upScreenText    = "";
        candidateCursor = 0;
        // A full buffer takes no more points; a stroke's points keep room for its end marks.
        if (type != WWMMI.Type_STOP && strokeCount + (type == WWMMI.Type_Up ? 6 : 8) > strokeBuffer.length) {
            return true;
        }
        if (type == WWMMI.Type_Down) {
            strokeBuffer[strokeCount++] = (short) x;
            strokeBuffer[strokeCount++] = (short) y;
        } else if (type == WWMMI.Type_Up) {
            strokeBuffer[strokeCount++] = (short) x;
            strokeBuffer[strokeCount++] = (short) y;
            strokeBuffer[strokeCount++] = (short) -1;
            strokeBuffer[strokeCount++] = (short) 0;
            recognizeStrokes();
        } else if (type == WWMMI.Type_STOP) {
            if (strokeCount > 0) {
                strokeCount = 0;
                hwCandidates.clear();
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Sends Back until the engine stops returning 0, deleting the composition one step at a time;
     * the counts are zeroed but not re-read.
     */
    public static void clearComposition() {
        candidateCursor = 0;
        candidateCount  = 0;

        while (WWMMI.imSplImeProcessKey(WWMMI.KEY_Back, 0, 0) == 0);
    }

    /**
     * Accepts only ASCII letters and codes 8001 to 8045. Capitals come only from KeyMapper, since
     * the engine call passes 0. Unlike onKeyPress, the commit text is not read back.
     */
    public static boolean onLetterKey(final int key) {
        final boolean capital = shiftState != 0;
        int code;

        if ((key >= 'a' && key <= 'z') || (key >= 'A' && key <= 'Z') || (key >= 8001 && key <= 8045)) {
            code = KeyMapper.toMappedKeyCode(key, capital);
        } else {
            code = 0;
        }

        if (code == 0) {
            return false;
        }

        final int result = WWMMI.imSplImeProcessKey(code, WWMMI.Type_SWYPEING, 0);
        if (result != 0) {
            return false;
        } else {
            candidateCursor = 0;
            candidateCount  = WWMMI.imGetGlobals_All_candidatesNum();
            if (language == WWMMI.SL_English && shiftState == 1) {
                shiftState = 0;
            }

            return true;
        }
    }

    public static int getLanguage() {
        return language;
    }

    public static void selectSyllable(final int index) {
        // The syllable index goes in the third argument, and the engine result is not checked
        // before the output is read.
        WWMMI.imSplImeProcessKey(WWMMI.SPKEY_API_SYLLABLE, 0, index);
        upScreenVisible = WWMMI.imGetGlobals_outputInfo_isCanUpScreen() != 0;
        if (upScreenVisible) {
            upScreenText = new String(WWMMI.imGetGlobals_outputInfo_upscreenStr(), 0,
                    WWMMI.imGetGlobals_outputInfo_upscreenLen()).trim();
        } else {
            upScreenText = "";
        }
        candidateCursor = 0;
        candidateCount  = WWMMI.imGetGlobals_All_candidatesNum();
    }

    public static int getInputMode() {
        return inputMode;
    }

    public static String getSyllable(final int i) {
        final char[] chars = WWMMI.imGetGlobals_outputInfo_syllables(i);
        // Null when the engine returns no array for index i.
        return chars != null ? new String(chars, 0, chars.length) : null;
    }

    // maps the application's input mode to the engine's input mode
    private static int mapInputMode(final int mode) {
        switch (mode) {
            case 2:
            case 3:
                return WWMMI.IM_MYANMAR;
            case 4:
                return WWMMI.IM_LATIN;
            case 21:
                return WWMMI.IM_CHAR;
        }
        // Modes 22, 30 and any other unlisted value map to IM_NULL.
        return WWMMI.IM_NULL;
    }

    /**
     * Mode 30 reports INPUT while any stroke points are buffered; other modes report ASSOCIATE
     * first when the engine flag is positive, then INPUT if hasComposition holds.
     */
    public static InputState getInputState() {
        if (inputMode == 30) {
            return (strokeCount > 0) ? InputState.INPUT : InputState.NO_INPUT;
        }

        return (WWMMI.imGetGlobals_outputInfo_isAssociateMode() > 0) ? InputState.ASSOCIATE
                : (hasComposition() ? InputState.INPUT : InputState.NO_INPUT);
    }

    public static boolean hasComposition() {
        if (inputMode == 30) {
            return (strokeCount > 0);
        } else {
            final char[] input = WWMMI.imGetGlobals_outputInfo_inputString();
            return input != null && input.length > 0;
        }
    }

    public static int getShiftState() {
        return shiftState;
    }

    public static boolean flushInput() {
        // Key code 0 with Type_STOP; a 0 result means the engine accepted it, after which the
        // candidate count is re-read.
        final int isUserKey = WWMMI.imSplImeProcessKey(0, WWMMI.Type_STOP, 0);
        if (isUserKey != 0) {
            return false;
        } else {
            candidateCursor = 0;
            candidateCount  = WWMMI.imGetGlobals_All_candidatesNum();
            return true;
        }
    }

    public static boolean isUpScreenVisible() {
        return upScreenVisible;
    }

    public static String getUpScreenText() {
        // For modes 2, 3 and 30 while isDataPathEmpty holds, the text is converted by
        // imSplImeSan2Zaw into a 128-char buffer, and the count it returns sets the result length;
        // otherwise the stored text is returned as is.
        if ((inputMode == 2 && isDataPathEmpty())
                || (inputMode == 3 && isDataPathEmpty())
                || (inputMode == 30 && isDataPathEmpty())) {
            final char[] tmpBuffer = upScreenText.toCharArray();
            final char[] outBuffer = new char[128];

            final int resultCount = WWMMI.imSplImeSan2Zaw(tmpBuffer, upScreenText.length(), outBuffer);
            return new String(outBuffer, 0, resultCount);
        }

        return upScreenText;
    }

    public static String getCompositionString() {
        if (inputMode == 30) {
            return "";
        }

        // Empty outside INPUT (including ASSOCIATE) and while the engine reports a swipe; modes 2
        // and 3 also pass the string through translateChars.
        if (getInputState() != InputState.INPUT) {
            return "";
        } else if (WWMMI.imGetGlobals_outputInfo_isSwypeing() != 0) {
            return "";
        }

        final char[] chars = WWMMI.imGetGlobals_outputInfo_compString();
        if (chars != null) {
            String string = new String(chars, 0, chars.length);

            if (inputMode == 2 || inputMode == 3) {
                string = translateChars(string) + "";
            }
            return string;
        } else {
            return "";
        }
    }

    public static int getSyllableCount() {
        return WWMMI.imGetGlobals_outputInfo_syllableNum();
    }

    /**
     * Mode 30 bounds the cursor by the recognized list; other modes bound it by the count cached
     * after the last engine call.
     */
    public static boolean hasNextCandidate() {
        if (inputMode == 30) {
            return candidateCursor < hwCandidates.size();
        }

        return candidateCursor < candidateCount;
    }

    /**
     * Returns the candidate at the cursor, paired with that index, and advances the cursor. Engine
     * modes return null past the end, but mode 30 reads by index, so hasNextCandidate must be true
     * first.
     */
    public static IntStringPair nextCandidate() {
        IntStringPair ret;
        String cand;

        if (inputMode == 30) {
            cand    = (String) hwCandidates.get(candidateCursor);
            ret     = new IntStringPair(candidateCursor, cand);
            candidateCursor++;
        } else {
            if (candidateCursor < candidateCount) {
                final char[] chars = WWMMI.imGetGlobals_All_candidates(candidateCursor, 0);
                cand = new String(chars, 0, chars.length);
                ret = new IntStringPair(candidateCursor, cand);
                candidateCursor++;
            } else {
                ret = null;
            }
        }
        return ret;
    }

    public static String getFirstCandidate() {
        String ret = "";

        if (candidateCount > 0) {
            // Second argument 1 asks for index 0 alone; the result is empty when the cached count
            // is 0.
            final char[] chars = WWMMI.imGetGlobals_All_candidates(0, 1);
            ret = new String(chars, 0, chars.length);
        }

        return ret;
    }

    /**
     * True only when the engine lists candidates while its input string is null or empty; always
     * false in mode 30 and when no candidates are listed.
     */
    public static boolean isInputEmpty() {
        if (inputMode == 30) {
            return false;
        }

        if (WWMMI.imGetGlobals_outputInfo_candidatesNum() > 0) {
            final char[] input = WWMMI.imGetGlobals_outputInfo_inputString();
            return (input == null) || (input.length == 0);
        }
        return false;
    }

    public static int getCandidateIndex() {
        return WWMMI.imGetGlobals_outputInfo_candidateIndex();
    }

    private static void recognizeStrokes() {
        hwCandidates.clear();
        if (strokeCount < 1) {
            return;
        }

        // Works on a copy, so the two -1 terminators written after the last point stay out of
        // strokeBuffer.
        final short[] strokes = strokeBuffer.clone();

        strokes[strokeCount] = -1;
        strokes[strokeCount + 1] = -1;
        final int maxCandidates = 40;
        final char[] cand = new char[maxCandidates];
        WWMMI.hwRecognize(strokes, cand, maxCandidates, 0xFFFF);

        // Up to 40 chars come back; zero entries are skipped, and each other char becomes one
        // hwCandidates string in order.
        for (int i=0; i<maxCandidates; ++i) {
            if (cand[i] != 0) {
                hwCandidates.add(String.format("", cand[i]));
            }
        }
    }

    private static boolean isDataPathEmpty() {
        return dataPath.equals("");
    }

}
