package com.ixvarex.vivomm.keyboard;

import com.ixvarex.vivomm.ActionKey;

/**
 * Myanmar on 9 keys (Sanpya), through the engine.
 */
public final class SymbolSourceAdapter extends ActionKey {
	public SymbolSourceAdapter(SanpyaKeyboard keyboard) {
		super(keyboard, 66, 3, 9, "Myanmar9");
	}
}
