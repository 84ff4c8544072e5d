/*
 * Action key for the edit input mode, bound to an EditKeyboard, which the cast below requires.
 * Only the selection toggle code refreshes the select key's label and returns a true toggle state.
 * Sticky, swipe and long-press behaviour are all off.
 */
package com.ixvarex.vivomm.b;

import com.ixvarex.vivomm.ActionKey;
import com.ixvarex.vivomm.CustomKeyboard;
import com.ixvarex.vivomm.ToggleState;
import com.ixvarex.vivomm.engine.WWMMI;

public final class EditModeKey extends ActionKey {
	public EditModeKey(CustomKeyboard keyboard) {
		super(keyboard, WWMMI.SL_English, 22, 9, "Edit");
	}

	@Override
	public final ToggleState onKeyAction(int key) {
		if (key == 9006) {
			((EditKeyboard)getKeyboard()).updateDoneLabel();
			return new ToggleState(true);
		} else {
			return new ToggleState(false);
		}
	}

	@Override
	public final boolean isStickyKey() {
		return false;
	}

	@Override
	public final boolean isSwipeEnabled() {
		return false;
	}

	@Override
	public final boolean isLongPressEnabled() {
		return false;
	}
}
