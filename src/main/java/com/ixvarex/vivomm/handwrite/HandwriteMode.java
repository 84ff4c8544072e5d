package com.ixvarex.vivomm.handwrite;

import com.ixvarex.vivomm.ActionKey;

/**
 * Myanmar handwriting.
 */
public final class HandwriteMode extends ActionKey {
	public HandwriteMode(HandwriteKeyboard keyboard) {
		super(keyboard, 66, 30, 26, "Handwrite");
	}
}
