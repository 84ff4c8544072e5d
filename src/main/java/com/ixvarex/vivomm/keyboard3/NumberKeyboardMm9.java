/*
 * Builds the same five-column, four-row numeric keyboard from the number_mm9 XML layout, with
 * popups and swipe on and icon keys off. As each key is created, code 4117 or any of the six
 * punctuation characters in its label marks it as a function key.
 */
package com.ixvarex.vivomm.keyboard3;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.KeyEvent;

import com.ixvarex.vivomm.CustomKeyboard;
import com.ixvarex.vivomm.IconKey;
import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.UndefinedKeyException;

public final class NumberKeyboardMm9 extends CustomKeyboard {
	@Override
	final protected int getColumns() {
		return 5;
	}

	public NumberKeyboardMm9(Context context) {
		super(context, R.xml.number_mm9);
	}
	
	@Override
	final protected boolean isPopupEnabled() {
		return true;
	}
	
	@Override
	final protected int getRowCount(Resources resources) {
		return 4;
	}

	@Override
	final protected boolean hasIconKeys() {
		return false;
	}

	@Override
	public final int onKeyDown(int keyCode, KeyEvent event)
			throws UndefinedKeyException {
			// No keycode has a mapping on this keyboard, so every call throws instead of
			// returning.
			throw new UndefinedKeyException("keycode : " + keyCode
					+ " doesn't have a defined MyKey");
	}
	
	@Override
	final protected boolean supportsSwipe() {
		return true;
	}
	
	/*
	 * 코드 4117 키와 기호 레이블(+ - / , . :)을 가진 키는 functionKey 로 표시한다.
	 */
	@Override
	protected final Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		// This assumes the parent returns an IconKey and that every key has at least one code, or
		// the cast or codes[0] fails.
		IconKey key = (IconKey) super.createKeyFromXml(res, parent, x, y, parser);
		if (key.codes[0] == 4117) {
			key.functionKey = true;
		}
		if (key.label != null) {
			String label = key.label.toString();
			if (label.contains("+") || label.contains("-") || label.contains("/")
					|| label.contains(",") || label.contains(".") || label.contains(":")) {
				key.functionKey = true;				
			}
		}
		return key;
	}
}
