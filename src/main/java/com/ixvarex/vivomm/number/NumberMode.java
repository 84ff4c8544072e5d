/*
 * Wraps any given keyboard as English submode 22, variant 9, so keys bypass the engine and nothing
 * is composed or suggested.
 */
package com.ixvarex.vivomm.number;

import com.ixvarex.vivomm.ActionKey;
import com.ixvarex.vivomm.engine.WWMMI;
import com.ixvarex.vivomm.CustomKeyboard;

/**
 * A number pad: keys go straight to the editor.
 */
public final class NumberMode extends ActionKey {
	public NumberMode(CustomKeyboard keyboard) {
		super(keyboard, WWMMI.SL_English, 22, 9, "Number");
	}
}
