/*
 * Fixes the ABC QWERTY keyboard as English submode 22, variant 26: keys bypass the engine, with no
 * composing or candidates.
 */
package com.ixvarex.vivomm.qwerty;

import com.ixvarex.vivomm.ActionKey;
import com.ixvarex.vivomm.engine.WWMMI;

/**
 * English ABC on 26 keys: keys go straight to the editor.
 */
public final class CandidateAdapter extends ActionKey {
	public CandidateAdapter(AbcQwertyKeyboard keyboard) {
		super(keyboard, WWMMI.SL_English, 22, 26, "EnglishAbc26");
	}
}
