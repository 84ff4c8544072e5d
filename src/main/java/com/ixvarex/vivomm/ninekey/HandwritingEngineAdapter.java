package com.ixvarex.vivomm.ninekey;

import com.ixvarex.vivomm.ActionKey;

/**
 * English ABC on 9 keys, by multi-tap.
 */
public final class HandwritingEngineAdapter extends ActionKey {
	public HandwritingEngineAdapter(AbcNineKeyKeyboard keyboard) {
		super(keyboard, 13, 21, 9, "EnglishAbc9");
	}
}
