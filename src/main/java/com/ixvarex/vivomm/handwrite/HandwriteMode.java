/*
 * Fixes handwriting as Myanmar submode 30, variant 26, so the service shows candidates but no
 * composing line.
 */
package com.ixvarex.vivomm.handwrite;

import com.ixvarex.vivomm.ActionKey;
import com.ixvarex.vivomm.engine.WWMMI;

/**
 * Myanmar handwriting.
 */
public final class HandwriteMode extends ActionKey {
	public HandwriteMode(HandwriteKeyboard keyboard) {
		super(keyboard, WWMMI.SL_Myanmar, 30, 26, "Handwrite");
	}
}
