/*
 * Translates one application key code into the engine's key code for callers that hand keys to the
 * engine.
 */
package com.ixvarex.vivomm.engine;

/**
 * Maps the application's key codes to the engine's keys.
 */
public final class KeyMapper {

    private KeyMapper() {
    }

    /**
     * Letters (capital when asked or when already capital), digits, '*', '#', the separator and
     * delete (4115) have an engine key; any other code gives 0.
     */
    public static int toMappedKeyCode(final int code, final boolean capital) {
        if (code >= 'a' && code <= 'z') {
            // Lower-case letters keep their own code unless capital is asked. Then they shift onto
            // the engine's upper block starting at KEY_UA, so 'c' becomes KEY_UA + 2.
            return capital ? code - 'a' + WWMMI.KEY_UA : code;
        }
        if ((code >= 'A' && code <= 'Z') || (code >= '0' && code <= '9')
                || code == WWMMI.KEY_Star || code == WWMMI.KEY_Sharp
                || code == WWMMI.KEY_SEPARATOR) {
            return code;
        }
        if (code == 4115) {
            return WWMMI.KEY_Back;
        }
        return 0;
    }
}
