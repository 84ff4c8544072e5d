/*
 * Configures the handwriting-mode CustomKeyboard loaded from R.xml.handwrite. Key widths and the
 * row count depend on orientation, popups are on, and certain codes are flagged as function keys.
 * Shift refresh does nothing, and every physical key throws UndefinedKeyException.
 */
package com.ixvarex.vivomm.handwrite;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.KeyEvent;

import com.ixvarex.vivomm.CustomKeyboard;
import com.ixvarex.vivomm.IconKey;
import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.UndefinedKeyException;

public final class HandwriteKeyboard extends CustomKeyboard {

	public HandwriteKeyboard(Context context) {
		super(context, R.xml.handwrite);
	}

	@Override
	public final int onKeyDown(int keyCode, KeyEvent event) throws UndefinedKeyException {
		throw new UndefinedKeyException("keycode : " + keyCode + " doesn't have a defined MyKey");
	}

	@Override
	protected final int computeKeyWidth(Resources res, IconKey key, int modWidth) {
		// In portrait, codes 4117, 4115 and 8048 get four thirds of modWidth (90 gives 120), 4116
		// is doubled, and other keys use the base width. In any other orientation 4115 and 4117
		// are doubled and the rest take exactly modWidth, bypassing the base class.
		int code = key.codes[0];
		switch (res.getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			if (code == 4117 || code == 4115 || code == 8048) {
				return modWidth + modWidth / 3;
			} else if (code == 4116) {
				return modWidth * 2;
			}
			return super.computeKeyWidth(res, key, modWidth);
		default:
			if (code == 4115 || code == 4117) {
				return modWidth * 2;
			}
			return modWidth;
		}
	}

	@Override
	protected final boolean isPopupEnabled() {
		return true;
	}

	@Override
	protected final int getRowCount(Resources res) {
		// Five rows in portrait, four in every other orientation.
		switch (res.getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			return 5;
		}
		return 4;
	}

	@Override
	protected final Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
		// The cast assumes the base class builds IconKey instances.
		IconKey key = (IconKey) super.createKeyFromXml(res, parent, x, y, parser);
		if (key.codes[0] == 8049 || key.codes[0] == 8048
				|| key.codes[0] == 8051 || key.codes[0] == 4117) {
			key.functionKey = true;
		}
		// Labels containing a comma or period are function keys too.
		if (key.label != null) {
			String label = key.label.toString();
			if (label.contains(",") || label.contains(".")) {
				key.functionKey = true;
			}
		}
		return key;
	}

	@Override
	public final void refreshShift() {
	}

}
