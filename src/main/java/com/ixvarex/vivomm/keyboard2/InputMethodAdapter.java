package com.ixvarex.vivomm.keyboard2;

import com.ixvarex.vivomm.ActionKey;

/**
 * Myanmar on 26 keys, through the engine.
 */
public final class InputMethodAdapter extends ActionKey {
	public InputMethodAdapter(QwertyKeyboard keyboard) {
		super(keyboard, 66, 2, 26, "Myanmar26");
	}
}
