/*
 * Fixes the small QWERTY keyboard as English engine submode 4, variant 26: inline composing,
 * candidates and auto-caps, but no syllable column.
 */
package com.ixvarex.vivomm.qwerty;

import com.ixvarex.vivomm.ActionKey;
import com.ixvarex.vivomm.engine.WWMMI;

/**
 * English smart on 26 keys: prediction and swipe, through the engine.
 */
public final class CandidateSourceAdapter extends ActionKey {
	public CandidateSourceAdapter(SmallQwertyKeyboard keyboard) {
		super(keyboard, WWMMI.SL_English, 4, 26, "EnglishSmart26");
	}
}
