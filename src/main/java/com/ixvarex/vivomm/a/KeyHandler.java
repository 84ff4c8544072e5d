package com.ixvarex.vivomm.a;

import com.ixvarex.vivomm.ActionKey;

/**
 * Applies the ActionKey of a chosen input method, and hides the keyboard.
 */
public interface KeyHandler {
	void applyInputMode(ActionKey key);
	void hideKeyboard();
}
