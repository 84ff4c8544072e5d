package com.ixvarex.vivomm.qwerty;

import com.ixvarex.vivomm.ActionKey;

/**
 * English smart on 26 keys: prediction and swipe, through the engine.
 */
public final class CandidateSourceAdapter extends ActionKey {
	public CandidateSourceAdapter(SmallQwertyKeyboard keyboard) {
		super(keyboard, 13, 4, 26, "EnglishSmart26");
	}
}
