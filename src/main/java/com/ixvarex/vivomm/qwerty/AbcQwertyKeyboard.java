/*
 * Configures a QWERTY CustomKeyboard. Shift+Space maps to code 4176, while any other physical key
 * throws UndefinedKeyException. Selected codes get wider or narrower keys, and three codes are
 * flagged as function keys.
 */
package com.ixvarex.vivomm.qwerty;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.KeyEvent;

import com.ixvarex.vivomm.CustomKeyboard;
import com.ixvarex.vivomm.IconKey;
import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.UndefinedKeyException;

/**
 * QWERTY layout from eng_abc_26 with four rows. It does not override supportsGestures, unlike
 * SmallQwertyKeyboard.
 */
public final class AbcQwertyKeyboard extends CustomKeyboard {

    public AbcQwertyKeyboard(Context context) {
        super(context, R.xml.eng_abc_26);
    }
    
    @Override
	public final int onKeyDown(int keyCode, KeyEvent event) throws UndefinedKeyException {
		// Space without shift, and every other key, falls through to the exception.
		final boolean isShifted = event.isShiftPressed();
		switch (keyCode) {
		case KeyEvent.KEYCODE_SPACE:
			if (isShifted) {
				return 4176;
			}
			break;
		}

		throw new UndefinedKeyException("keycode : " + keyCode + " doesn't have a defined MyKey");
	}

	@Override
	protected final int computeKeyWidth(Resources res, IconKey key, int modWidth) {
		// With modWidth 80, codes 4117, 4115, 4103 and 8050 get 120, code 0 gets 40, and 4116 gets
		// 160. All other codes use the base width.
		int code = key.codes[0];
		if (code == 4117 || code == 4115 || code == 4103
				|| code == 8050) {
			return modWidth + modWidth / 2;

		} else if (code == 0) {
			return modWidth / 2;

		} else if (code == 4116) {

			return modWidth * 2;
		}

		return super.computeKeyWidth(res, key, modWidth);
	}

	@Override
	protected final int getRowCount(Resources res) {
		return 4;
	}

	@Override
	protected final Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
		// The cast assumes the base class builds IconKey instances.
		IconKey key = (IconKey) super.createKeyFromXml(res, parent, x, y, parser);
		// These three codes are marked as function keys.
		if (key.codes[0] == 8049 || key.codes[0] == 8050
				|| key.codes[0] == 4117) {
			key.functionKey = true;
		}
		if (key.text != null) {
			String label = key.text.toString();
			if (!label.contains(".") && !label.contains(",") && !label.contains("?")) {
				label.contains("@");
			}
		}
		return key;
	}
}
