/*
 * Edit keypad built from the editkb_9 layout on a grid of 5 columns and 3 rows, reusing the base
 * sizing and skinning. It marks the listed edit codes as function keys. It keeps the select key so
 * its label follows the selecting flag in EditActions. Since the pad has no shift, refreshShift
 * and EditModeKey both call updateDoneLabel.
 */
package com.ixvarex.vivomm.b;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.KeyEvent;

import com.ixvarex.vivomm.CustomKeyboard;
import com.ixvarex.vivomm.IconKey;
import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.UndefinedKeyException;

public final class EditKeyboard extends CustomKeyboard {
	private String doneLabel;

	private String selectLabel;

	private Key doneKey;

	public EditKeyboard(Context context) {
		super(context, R.xml.editkb_9);

	}

	@Override
	protected final int getColumns() {
		return 5;
	}

	@Override
	public final int onKeyDown(int keyCode, KeyEvent event) throws UndefinedKeyException {
		// Every key code is rejected with UndefinedKeyException.
		throw new UndefinedKeyException("keycode : " + keyCode + " doesn't have a defined MyKey");
	}

	@Override
	protected final int getRowCount(Resources res) {
		return 3;
	}

	@Override
	protected final boolean hasIconKeys() {
		return false;
	}

	@Override
	public final void refreshShift() {
		updateDoneLabel();
	}

	@Override
	protected final Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
		// The base class has already sized and skinned the key. The listed edit codes are then
		// function keys.
		IconKey key = (IconKey) super.createKeyFromXml(res, parent, x, y, parser);
		// cut, copy, paste, delete, select, select all, home, end
		if (key.codes[0] == 9000 || key.codes[0] == 9001
				|| key.codes[0] == 9003 || key.codes[0] == 9004
				|| key.codes[0] == 9006 || key.codes[0] == 9008
				|| key.codes[0] == 9009 || key.codes[0] == 9011) {
			key.functionKey = true;
		}
		// These fields are set while the base constructor parses the layout, so they take no
		// initializers.
		if (key.codes[0] == 9006) {
			doneLabel = res.getString(R.string.edit_done);
			selectLabel = res.getString(R.string.edit_select);
			doneKey = key;
			updateDoneLabel();
		}
		return key;
	}

	/**
	 * Shows the done label while selecting and the select label otherwise; does nothing until the
	 * select key exists.
	 */
	public final void updateDoneLabel() {
		if (doneKey != null) {
			if (EditActions.isSelecting()) {
				doneKey.label = doneLabel;
			} else {
				doneKey.label = selectLabel;
			}
		}
	}

	@Override
	protected final boolean supportsSwipe() {
		return false;
	}
}
