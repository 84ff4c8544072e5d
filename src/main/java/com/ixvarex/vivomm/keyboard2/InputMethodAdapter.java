/*
 * Fixes the 26-key Myanmar keyboard as engine submode 2, variant 26: composing and candidates, but
 * no syllable column.
 */
package com.ixvarex.vivomm.keyboard2;

import com.ixvarex.vivomm.ActionKey;
import com.ixvarex.vivomm.engine.WWMMI;

/**
 * Myanmar on 26 keys, through the engine.
 */
public final class InputMethodAdapter extends ActionKey {
	public InputMethodAdapter(QwertyKeyboard keyboard) {
		super(keyboard, WWMMI.SL_Myanmar, 2, 26, "Myanmar26");
	}
}
