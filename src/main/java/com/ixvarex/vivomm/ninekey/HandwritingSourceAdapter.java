/*
 * Fixes the small 9-key keyboard as English engine submode 4, variant 9: inline composing,
 * candidates, auto-caps and the syllable column.
 */
package com.ixvarex.vivomm.ninekey;

import com.ixvarex.vivomm.ActionKey;
import com.ixvarex.vivomm.engine.WWMMI;

/**
 * English smart on 9 keys, through the engine.
 */
public final class HandwritingSourceAdapter extends ActionKey {
	public HandwritingSourceAdapter(SmallNineKeyKeyboard keyboard) {
		super(keyboard, WWMMI.SL_English, 4, 9, "EnglishSmart9");
	}
}
