package com.ixvarex.vivomm.ninekey;

import com.ixvarex.vivomm.ActionKey;

/**
 * English smart on 9 keys, through the engine.
 */
public final class HandwritingSourceAdapter extends ActionKey {
	public HandwritingSourceAdapter(SmallNineKeyKeyboard keyboard) {
		super(keyboard, 13, 4, 9, "EnglishSmart9");
	}
}
