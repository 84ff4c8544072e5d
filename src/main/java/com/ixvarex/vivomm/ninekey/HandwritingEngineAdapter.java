/*
 * Fixes the 9-key ABC keyboard as English submode 21, variant 9: multi-tap with auto-caps, and no
 * composing or candidates.
 */
package com.ixvarex.vivomm.ninekey;

import com.ixvarex.vivomm.ActionKey;
import com.ixvarex.vivomm.engine.WWMMI;

/**
 * English ABC on 9 keys, by multi-tap.
 */
public final class HandwritingEngineAdapter extends ActionKey {
	public HandwritingEngineAdapter(AbcNineKeyKeyboard keyboard) {
		super(keyboard, WWMMI.SL_English, 21, 9, "EnglishAbc9");
	}
}
