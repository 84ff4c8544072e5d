/*
 * Declares the Java side of a native input engine. Its int constants cover keyboard types, engine
 * input modes, key codes, languages, event types and result codes. Its static native methods set
 * engine globals, start and stop the engine, feed it keys and pen strokes, and read its output.
 * The static initializer loads the native library on first use of the class, before any native
 * method can run. ImeController sets the globals before imSplImeInit and reads the getters after
 * each imSplImeProcessKey or selection call.
 */
package com.ixvarex.vivomm.engine;

import com.ixvarex.vivomm.XFMIme;

public class WWMMI {

    /**
     * Keyboard types for imSetGlobals_keyBoard; ImeController picks KBT_DIGIT for its keyboard
     * type 9 and KBT_QWERTY for any other type.
     */
    public static final int KBT_DIGIT = 1;
    /**
     * Engine input modes for imSetGlobals_inputMode; they are declared interleaved with the
     * keyboard types, and mapInputMode only returns IM_MYANMAR, IM_LATIN, IM_CHAR or IM_NULL.
     */
    public static final int IM_NULL = 0;
    public static final int KBT_QWERTY = 2;
    public static final int IM_PINYIN = 1;
    public static final int IM_STROKE = 2;
    public static final int IM_MYANMAR = 4;
    public static final int IM_FIXCODE = 3;
    public static final int IM_LATIN = 5;
    public static final int IM_CHAR = 6;
    /**
     * Character keys use their own char value as the key code, so KEY_1 is 49 and KEY_A is 97;
     * ImeController treats a mapped code of 0, KEY_NULL, as unhandled.
     */
    public static final int KEY_NULL = 0;
    public static final int KEY_1 = (int) '1';
    public static final int KEY_2 = (int) '2';
    public static final int KEY_3 = (int) '3';
    public static final int KEY_4 = (int) '4';
    public static final int KEY_5 = (int) '5';
    public static final int KEY_6 = (int) '6';
    public static final int KEY_7 = (int) '7';
    public static final int KEY_8 = (int) '8';
    public static final int KEY_9 = (int) '9';
    public static final int KEY_0 = (int) '0';
    public static final int KEY_Star = (int) '*';
    public static final int KEY_Sharp = (int) '#';
    public static final int KEY_Dot = (int) '.';
    public static final int KEY_A = (int) 'a';
    public static final int KEY_B = (int) 'b';
    public static final int KEY_C = (int) 'c';
    public static final int KEY_D = (int) 'd';
    public static final int KEY_E = (int) 'e';
    public static final int KEY_F = (int) 'f';
    public static final int KEY_G = (int) 'g';
    public static final int KEY_H = (int) 'h';
    public static final int KEY_I = (int) 'i';
    public static final int KEY_J = (int) 'j';
    public static final int KEY_K = (int) 'k';
    public static final int KEY_L = (int) 'l';
    public static final int KEY_M = (int) 'm';
    public static final int KEY_N = (int) 'n';
    public static final int KEY_O = (int) 'o';
    public static final int KEY_P = (int) 'p';
    public static final int KEY_Q = (int) 'q';
    public static final int KEY_R = (int) 'r';
    public static final int KEY_S = (int) 's';
    public static final int KEY_T = (int) 't';
    public static final int KEY_U = (int) 'u';
    public static final int KEY_V = (int) 'v';
    public static final int KEY_W = (int) 'w';
    public static final int KEY_X = (int) 'x';
    public static final int KEY_Y = (int) 'y';
    public static final int KEY_Z = (int) 'z';
    /**
     * Upper-case keys have their own codes, 65 for 'A' to 90 for 'Z', apart from the lower-case
     * ones.
     */
    public static final int KEY_UA = (int) 'A';
    public static final int KEY_UB = (int) 'B';
    public static final int KEY_UC = (int) 'C';
    public static final int KEY_UD = (int) 'D';
    public static final int KEY_UE = (int) 'E';
    public static final int KEY_UF = (int) 'F';
    public static final int KEY_UG = (int) 'G';
    public static final int KEY_UH = (int) 'H';
    public static final int KEY_UI = (int) 'I';
    public static final int KEY_UJ = (int) 'J';
    public static final int KEY_UK = (int) 'K';
    public static final int KEY_UL = (int) 'L';
    public static final int KEY_UM = (int) 'M';
    public static final int KEY_UN = (int) 'N';
    public static final int KEY_UO = (int) 'O';
    public static final int KEY_UP = (int) 'P';
    public static final int KEY_UQ = (int) 'Q';
    public static final int KEY_UR = (int) 'R';
    public static final int KEY_US = (int) 'S';
    public static final int KEY_UT = (int) 'T';
    public static final int KEY_UU = (int) 'U';
    public static final int KEY_UV = (int) 'V';
    public static final int KEY_UW = (int) 'W';
    public static final int KEY_UX = (int) 'X';
    public static final int KEY_UY = (int) 'Y';
    public static final int KEY_UZ = (int) 'Z';
    public static final int KEY_SEPARATOR = (int) '\'';
    public static final int KEY_AT = (int) '@';
    public static final int KEY_WILDCHAR = (int) '?';
    /**
     * MYEXT_1 to MYEXT_15 are bound to ASCII punctuation characters and are declared out of
     * numeric order.
     */
    public static final int MYEXT_6 = (int) ')';
    public static final int MYEXT_5 = (int) '(';
    public static final int MYEXT_8 = (int) '&';
    public static final int MYEXT_3 = (int) '[';
    public static final int MYEXT_1 = (int) '{';
    public static final int MYEXT_7 = (int) '$';
    public static final int MYEXT_9 = (int) '%';
    public static final int MYEXT_11 = (int) '!';
    public static final int MYEXT_4 = (int) ']';
    public static final int MYEXT_2 = (int) '}';
    public static final int MYEXT_13 = (int) '\"';
    public static final int MYEXT_12 = (int) '^';
    public static final int MYEXT_15 = (int) '|';
    public static final int MYEXT_14 = (int) ',';
    public static final int MYEXT_10 = (int) ';';
    /**
     * Language ids for imSetGlobals_language; ImeController uses only SL_English and SL_Myanmar,
     * and SL_Myanmar is 66 rather than the next number in the list.
     */
    public static final int SL_None = 0;
    public static final int SL_Afrikaans = 1;
    public static final int SL_Albanian = 2;
    public static final int SL_Arabic = 3;
    public static final int SL_Basque = 4;
    public static final int SL_Belarusian = 5;
    public static final int SL_Bulgarian = 6;
    public static final int SL_Catalan = 7;
    public static final int SL_Chinese = 8;
    public static final int SL_Croatian = 9;
    public static final int SL_Czech = 10;
    public static final int SL_Danish = 11;
    public static final int SL_Dutch = 12;
    public static final int SL_English = 13;
    public static final int SL_Estonian = 14;
    public static final int SL_Faeroese = 15;
    public static final int SL_Farsi = 16;
    public static final int SL_Finnish = 17;
    public static final int SL_French = 18;
    public static final int SL_Gaelic = 19;
    public static final int SL_German = 20;
    public static final int SL_Greek = 21;
    public static final int SL_Hebrew = 22;
    public static final int SL_Hindi = 23;
    public static final int SL_Hungarian = 24;
    public static final int SL_Icelandic = 25;
    public static final int SL_Indonesian = 26;
    public static final int SL_Italian = 27;
    public static final int SL_Myanmar = 66;
    /**
     * Event types for the KeyType argument of imSplImeProcessKey; ImeController sends Type_Down
     * for keys, Type_SWYPEING for letters and Type_STOP to flush, and uses Down, Up and STOP for
     * pen events too.
     */
    public static final int Type_Down = 0;
    public static final int Type_Up = 1;
    public static final int Type_SWYPEING = 2;
    public static final int Type_STOP = 3;
    public static final int Type_LongPress = 4;
    /**
     * Result codes; ImeController only tests results against 0 and treats any other value as not
     * handled.
     */
    public static final int SMR_OK = 0x0;
    public static final int SMR_Ignored = 0x1;
    public static final int SMR_Failed = 0x10;
    public static final int SMR_EngineNotInit = 0x11;
    public static final int SMR_NoEngine = 0x12;
    public static final int SMR_NullEvent = 0x13;
    public static final int SMR_InvalidEventType = 0x14;
    /**
     * Function keys start at 0x80, above the 7-bit range that every character key code above falls
     * in, so the two sets do not overlap.
     */
    public static final int KEY_FUNC_NULL = 0x80;
    public static final int KEY_Left = 0x81;
    public static final int KEY_Right = 0x82;
    public static final int KEY_Up = 0x83;
    public static final int KEY_Down = 0x84;
    public static final int KEY_Back = 0x86;
    public static final int KEY_OK = 0x85;
    public static final int KEY_Return = 0x87;
    /**
     * Command keys sent through imSplImeProcessKey: ImeController sends KEY_API_SHORTCUTS after
     * each init, and sends SPKEY_API_SYLLABLE with the syllable index as the third argument.
     */
    public static final int KEY_API_NULL = 0x90;
    public static final int KEY_API_SHORTCUTS = 0x91;
    public static final int KEY_API_SWITCH_LT_LOWUP = 0x92;
    public static final int SPKEY_API_SYLLABLE = 0x94;

    static {
        System.loadLibrary("");
    }

    /**
     * Global setters; ImeController calls them before imSplImeInit.
     */
    public static native void imSetGlobals_inputMode(int inputMode);

    public static native void imSetGlobals_uiInfo_candidateWidth(int candidateWidth);

    public static native void imSetGlobals_uiInfo_candMaxCount(int candMaxCount);

    public static native void imSetGlobals_uiInfo_candMinSpacing(int candMinSpacing);

    public static native void imSetGlobals_language(int language);

    public static native void imSetGlobals_keyBoard(int keyBoard);

    /**
     * ImeController passes the bytes RawCache.loadBytes returns for the current mode.
     */
    public static native void imSetGlobals_initData_imeData(byte[] input_array2);

    /**
     * ImeController calls this with mode 30 data instead of imSplImeInit and ignores its result.
     */
    public static native int hwInit(byte[] input_array0, int input1);

    /**
     * ImeController always passes null here.
     */
    public static native void imSetGlobals_initData_asseData(byte[] input_array2);

    /**
     * Output getters read what the last processed key or selection left behind; ImeController
     * checks some of the char arrays for null before building strings.
     */
    public static native int imGetGlobals_outputInfo_isShowIMWin();

    public static native char[] imGetGlobals_outputInfo_compString();

    public static native char[] imGetGlobals_outputInfo_inputString();

    public static native int imGetGlobals_outputInfo_isShowLeftArrow();

    public static native int imGetGlobals_outputInfo_isShowRightArrow();

    public static native int imGetGlobals_outputInfo_isShowUpArrow();

    public static native int imGetGlobals_outputInfo_isShowDownArrow();

    /**
     * ImeController uses only the first upscreenLen chars of this array, and reads it only when
     * isCanUpScreen is nonzero.
     */
    public static native char[] imGetGlobals_outputInfo_upscreenStr();

    public static native int imGetGlobals_outputInfo_upscreenLen();

    public static native int imGetGlobals_outputInfo_syllableNum();

    /**
     * ImeController's getSyllable passes its index straight through and returns null when this
     * returns null.
     */
    public static native char[] imGetGlobals_outputInfo_syllables(int syllables_i);

    public static native int imGetGlobals_outputInfo_syllableIndex();

    public static native int imGetGlobals_outputInfo_candidatesNum();

    public static native char[] imGetGlobals_outputInfo_candidates(int candidates_i);

    public static native int imGetGlobals_outputInfo_candidateIndex();

    public static native int imGetGlobals_outputInfo_isCanUpScreen();

    public static native int imGetGlobals_outputInfo_isAssociateMode();

    public static native int imGetGlobals_outputInfo_isSelectedCand();

    public static native int imGetGlobals_outputInfo_isSwypeing();

    public static native int StartIME(XFMIme ximine);

    /**
     * ImeController caches this count, fetches candidates by index with ifOnlyOne 0 (or index 0
     * with 1), and selects by the same index through imGetGlobals_All_select.
     */
    public static native int imGetGlobals_All_candidatesNum();

    public static native char[] imGetGlobals_All_candidates(int AllCandidates_i, int ifOnlyOne);

    public static native int imGetGlobals_All_select(int selectCode);

    /**
     * initEngine treats a nonzero result as failure, and reloadEngine calls imSplImeDeinit before
     * each new init.
     */
    public static native int imSplImeInit();

    public static native int imSplImeDeinit();

    public static native int imSplImeSetKeyCand(int SetKeyCand_i, char[] SetKeyCand_c);

    /**
     * A 0 result means the key was taken; ImeController reads outputs only after 0, and
     * clearComposition repeats KEY_Back until the result is nonzero.
     */
    public static native int imSplImeProcessKey(int KeyCode, int KeyType, int isCapital);

    public static native int imSplImeRegister(char[] SplImeRegister_c, int ifRegister,
                                              char[] Aut, int aa);

    /**
     * ImeController passes x,y shorts with -1,0 after each stroke and -1,-1 at the end, a 40-char
     * array for results, and 40 as symbolNumber.
     */
    public static native int hwRecognize(short[] HWSymbol_s, char[] HWSymbol_c,
                                         int symbolNumber, int candNumber);

    /**
     * ImeController passes a 128-char outbuf and builds its result string from the count returned.
     */
    public static native int imSplImeSan2Zaw(char[] buf, int len, char[] outbuf);

}
