package com.ixvarex.vivomm.a;

import com.ixvarex.vivomm.ActionKey;

/**
 * Receives an ActionKey press through onKey, and its release through onRelease.
 */
public interface KeyHandler {
	void applyInputMode(ActionKey key);
	void hideKeyboard();
}
