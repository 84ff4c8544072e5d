package com.ixvarex.vivomm.qwerty;

import com.ixvarex.vivomm.ActionKey;

/**
 * English ABC on 26 keys: keys go straight to the editor.
 */
public final class CandidateAdapter extends ActionKey {
	public CandidateAdapter(AbcQwertyKeyboard keyboard) {
		super(keyboard, 13, 22, 26, "EnglishAbc26");
	}
}
