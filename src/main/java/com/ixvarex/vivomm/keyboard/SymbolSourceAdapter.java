/*
 * Fixes the Sanpya keyboard as Myanmar engine submode 3 with variant 9, which also turns on the
 * syllable column beside the keys.
 */
package com.ixvarex.vivomm.keyboard;

import com.ixvarex.vivomm.ActionKey;
import com.ixvarex.vivomm.engine.WWMMI;

/**
 * Myanmar on 9 keys (Sanpya), through the engine.
 */
public final class SymbolSourceAdapter extends ActionKey {
	public SymbolSourceAdapter(SanpyaKeyboard keyboard) {
		super(keyboard, WWMMI.SL_Myanmar, 3, 9, "Myanmar9");
	}
}
