/*
 * Base for nine-key layouts with five columns, four rows, popups on and no icon keys. Keys at the
 * left and right edges are narrower than inner keys. Shift+Space maps to 4176, and every other
 * physical key throws UndefinedKeyException. Key padding is computed once from display metrics and
 * then reused.
 */
package com.ixvarex.vivomm.ninekey;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.ixvarex.vivomm.AppSettings;
import com.ixvarex.vivomm.CustomKeyboard;
import com.ixvarex.vivomm.IconKey;
import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.UndefinedKeyException;

public abstract class NineKeyKeyboard extends CustomKeyboard {

	/**
	 * Stays null until the first getKeyPadding call.
	 */
	private Rect cachedBounds = null;

	public NineKeyKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
	}

	@Override
	protected final int getColumns() {
		return 5;
	}

	@Override
	public final int onKeyDown(int keyCode, KeyEvent event) throws UndefinedKeyException {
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
		int width;
		// Inner keys get modWidth plus two thirds of a quarter, and edge keys get three quarters.
		// With modWidth 100, inner keys are 100 + 25 * 2 / 3 = 116 and edge keys are 75.
		if ((key.edgeFlags & Keyboard.EDGE_LEFT) == 0 && (key.edgeFlags & Keyboard.EDGE_RIGHT) == 0) {
			width = modWidth + modWidth / 4 * 2 / 3;
		} else {
			width = modWidth / 4 * 3;
		}
		int code = key.codes[0];
		// These four codes get a third of an edge width plus an inner width, (75 + 116) / 3 = 63
		// for modWidth 100, and skip the base class.
		if (code == 8047 || code == 8049 || code == 4104 || code == 4105) {
			return (modWidth / 4 * 3 + (modWidth + modWidth / 4 * 2 / 3)) / 3;
		}
		return super.computeKeyWidth(res, key, width);
	}

	@Override
	protected final Rect getKeyPadding(Resources res) {
		// Built on the first call only, so later changes to metrics or keyboard height are not
		// picked up.
		if (cachedBounds == null) {
			DisplayMetrics dm = res.getDisplayMetrics();
			// A quarter of a fifth of the screen width, times three, minus the horizontal gap:
			// 1080 px gives 1080 / 5 / 4 * 3 = 162 before the gap.
			int width = dm.widthPixels / 5 / 4 * 3 - res.getDimensionPixelSize(R.dimen.keyboard_key_xgap);
			int height = dm.heightPixels * AppSettings.getKbHeight() / 100 / 4 * 3
					- res.getDimensionPixelSize(R.dimen.keyboard_key_ygap);
			Rect bound = new Rect();
			bound.left = 0;
			bound.right = width + bound.left;
			bound.top = 0;
			bound.bottom = height + bound.top;
			cachedBounds = bound;
		}
		return cachedBounds;
	}

	@Override
	protected final boolean isPopupEnabled() {
		return true;
	}

	@Override
	protected final int getRowCount(Resources res) {
		return 4;
	}

	@Override
	protected final boolean hasIconKeys() {
		return false;
	}

	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
		IconKey key = (IconKey) super.createKeyFromXml(res, parent, x, y, parser);
		if (key.codes[0] == 8049 || key.codes[0] == 8050
				|| key.codes[0] == 4117) {
			key.functionKey = true;
		}
		// Any label containing a zero is a function key as well.
		if (key.label != null && key.label.toString().contains("0")) {
			key.functionKey = true;
		}
		return key;
	}

	@Override
	public boolean setShifted(boolean shifted) {
		for (Key k : getKeys()) {
			int code = k.codes[0];
			// digit keys carry their character code
			if (k.label != null && code >= '0' && code <= '9') {
				String old = k.label.toString();
				if (shifted) {
					k.label = old.toUpperCase();
				} else {
					k.label = old.toLowerCase();
				}
			}
		}
		return super.setShifted(shifted);
	}

}
