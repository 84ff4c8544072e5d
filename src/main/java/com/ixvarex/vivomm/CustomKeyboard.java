/*
 * Builds a skinned soft keyboard on top of the platform Keyboard. While the base constructor
 * parses the XML layout, it calls createKeyFromXml once per key; that method sizes each key to a
 * share of the screen and picks out the shift and return keys. Those keys are kept in fields, so
 * setShiftState, setShifted and setKeyLabel can later swap the shift icon, change the case of
 * letter keys and relabel the return key for the editor's action. Subclasses supply the column and
 * row counts and the key handling in onKeyDown.
 */
package com.ixvarex.vivomm;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.ixvarex.vivomm.engine.ImeController;
import com.ixvarex.vivomm.skin.SkinManager;

public abstract class CustomKeyboard extends Keyboard {
	/**
	 * Default return icon, which setKeyLabel puts back when the editor asks for no named action.
	 */
	private Drawable returnIcon = SkinManager.getSkinDrawable("keyboard_return_x");

	/**
	 * Set by setShiftState: 1 shows the shift-on icon, and any other value shows the off icon.
	 */
	private int shiftState = 0;

	/**
	 * Filled in by createKeyFromXml while the base constructor parses the layout, so this field
	 * and the others set there take no initializer, since one would reset them once parsing ends.
	 */
	private IconKey shiftKey;

	private Drawable shiftOnIcon;

	private Drawable shiftOffIcon;

	private Key returnKey;

	/**
	 * Last value given to setShifted; a call reports a change only when it differs from this.
	 */
	private boolean shifted;

	public abstract int onKeyDown(int keyCode, KeyEvent event)
			throws PunctuationKeyException, UndefinedKeyException;

	/**
	 * Returns null when the attribute is missing or is not a resource reference.
	 */
	private static Drawable getDrawableAttr(Resources res, XmlResourceParser parser,
			String attrName) {
		int id = parser.getAttributeResourceValue(null, attrName, 0);
		if (id == 0) {
			return null;
		}
		return res.getDrawable(id);
	}

	/**
	 * A resource reference goes through Resources; otherwise the raw string is parsed, and a
	 * missing or unparsable value gives 0.
	 */
	private static float getDimenAttr(Resources res, XmlResourceParser parser, String attrName) {
		int id = parser.getAttributeResourceValue(null, attrName, 0);
		if (id == 0) {
			String strValue = parser.getAttributeValue(null, attrName);
			if (strValue == null) {
				return 0;
			} else {
				try {
					if (strValue.endsWith("%p")) {
						// A "%p" suffix gives a fraction, so "10%p" returns 0.1.
						return Float.parseFloat(strValue.substring(0, strValue.length() - 2)) / 100;
					} else {
						return Float.parseFloat(strValue);
					}
				} catch (NumberFormatException e) {
					return 0;
				}
			}
		}
		return res.getDimension(id);
	}

	public CustomKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);

	}

	protected int getColumns() {
		return 10;
	}

	protected int computeKeyWidth(Resources res, IconKey key, int defaultWidth) {
		return defaultWidth;
	}

	protected Rect getKeyPadding(Resources res) {
		return null;
	}

	/**
	 * Only swaps the shift key's icon; letter case is handled by setShifted, so callers such as
	 * refreshShift call both.
	 */
	public final void setShiftState(int state) {
		shiftState = state;
		if (shiftState == 1) {
			if (shiftKey != null) {
				shiftKey.setPressedIcon(shiftOnIcon);
			}
		} else {
			if (shiftKey != null) {
				shiftKey.setPressedIcon(shiftOffIcon);
			}
		}
	}

	public final void setKeyLabel(Resources res, int imeOptions) {
		if (returnKey != null) {
			// Popup and text output are cleared first, so a relabelled key carries nothing over
			// from a previous editor.
			returnKey.popupCharacters = null;
			returnKey.popupResId = 0;
			returnKey.text = null;
			// The no-enter flag is kept in the mask, so an editor that sets it matches no case:
			// IME_ACTION_DONE plus the flag falls to default and shows the return icon.
			switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
				case EditorInfo.IME_ACTION_GO:
					returnKey.iconPreview = null;
					returnKey.icon = null;
					returnKey.label = res.getText(R.string.label_go_key);
					break;
				case EditorInfo.IME_ACTION_NEXT:
					returnKey.iconPreview = null;
					returnKey.icon = null;
					returnKey.label = res.getText(R.string.label_next_key);
					break;
				case EditorInfo.IME_ACTION_DONE:
					returnKey.iconPreview = null;
					returnKey.icon = null;
					returnKey.label = res.getText(R.string.label_done_key);
					break;
				case EditorInfo.IME_ACTION_SEARCH:
					returnKey.iconPreview = null;
					returnKey.icon = null;
					returnKey.label = res.getText(R.string.label_search_key);
					break;
				case EditorInfo.IME_ACTION_SEND:
					returnKey.iconPreview = null;
					returnKey.icon = null;
					returnKey.label = res.getText(R.string.label_send_key);
					break;
				default:
					// Only this branch keeps iconPreview, so the bounds step below can apply only
					// here.
					returnKey.icon = returnIcon;
					returnKey.label = null;
					break;

			}
			if (returnKey.iconPreview != null) {
				returnKey.iconPreview.setBounds(0, 0, returnKey.iconPreview.getIntrinsicWidth(),
						returnKey.iconPreview.getIntrinsicHeight());
			}
		}

	}

	protected boolean isPopupEnabled() {
		return false;
	}

	protected int getRowCount(Resources res) {
		return 5;
	}

	protected boolean hasIconKeys() {
		return true;
	}

	/**
	 * Any nonzero engine state turns on upper case, while only state 1 selects the shift-on icon.
	 */
	public void refreshShift() {
		setShiftState(ImeController.getShiftState());
		setShifted(ImeController.getShiftState() != 0);
	}

	@Override
	protected Keyboard.Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y,
			XmlResourceParser parser) {
		IconKey key = new IconKey(res, parent, x, y, parser);
		// Text sizes are truncated to whole pixels, so a "%p" fraction such as 0.1 becomes 0.
		key.setKeyTextSize((int) getDimenAttr(res, parser, "keyTextSize"));
		key.setLabelTextSize((int) getDimenAttr(res, parser, "labelTextSize"));
		key.setKeyBackground(getDrawableAttr(res, parser, "keyBackground"));
		key.setPressedIcon(getDrawableAttr(res, parser, "keyIcon"));
		key.setDisabledBackground(getDrawableAttr(res, parser, "keyDisableBackground"));
		key.setDisabledIcon(getDrawableAttr(res, parser, "keyDisableIcon"));

		// These gaps override the row's XML gaps and are subtracted from each key's cell below, so
		// key plus gap fills the cell.
		int keyXGap = res.getDimensionPixelSize(R.dimen.keyboard_key_xgap);
		int keyYGap = res.getDimensionPixelSize(R.dimen.keyboard_key_ygap);
		parent.defaultHorizontalGap = keyXGap;
		parent.verticalGap = keyYGap;

		DisplayMetrics dm = res.getDisplayMetrics();
		// Height is a percentage of the screen: a 1920-pixel screen at 40 gives 768 pixels.
		int adjustedHeight = dm.heightPixels * AppSettings.getKbHeight() / 100;

		// With 5 rows, 768 / 5 gives 153, and the bottom row adds 768 - 765 = 3, so the rows sum
		// to exactly 768.
		int defaultHeight = adjustedHeight / getRowCount(res);
		// the bottom row takes up the rounding remainder
		if ((parent.rowEdgeFlags & EDGE_BOTTOM) != 0) {
			defaultHeight += (adjustedHeight - defaultHeight * getRowCount(res));
		}
		// Every key in the row gets this height, with the vertical gap taken out.
		parent.defaultHeight = key.height = defaultHeight - keyYGap;

		// For 1080 pixels and 10 columns this is 108; a right-edge key gets any leftover, such as
		// 1 pixel on a 1081-pixel screen.
		int defaultWidth = dm.widthPixels / getColumns();
		int keyWidth = computeKeyWidth(res, key, defaultWidth);
		if ((key.edgeFlags & EDGE_RIGHT) != 0) {
			keyWidth += (dm.widthPixels - getColumns() * defaultWidth);
		}
		parent.defaultWidth = key.width = keyWidth - keyXGap;

		// The function keys below get skin icons and a shared function background; the shift key's
		// skin icon becomes its off icon.
		if (key.codes[0] == 4103) { // shift
			key.setPressedIcon(SkinManager.getSkinDrawable("cap_icon_x"));
			shiftKey = key;
			shiftOffIcon = shiftKey.getPressedIcon();
			shiftOnIcon = SkinManager.getSkinDrawable("cap_on_icon");
		} else if (key.codes[0] == 4117) { // return
			key.icon = SkinManager.getSkinDrawable("keyboard_return_x");
			returnKey = key;

		} else if (key.codes[0] == 4115) { // delete
			key.icon = SkinManager.getSkinDrawable("keyboard_delete_x");
		} else if (key.codes[0] == 4116) {
			// Returns early, without the function background, as an ordinary key does.
			return key;
		} else if (key.codes[0] == 4102) { // emotion
			key.icon = SkinManager.getSkinDrawable("keyboard_smile");
		} else {
			// ordinary keys keep their own background
			return key;
		}

		// iconPreview keeps its XML value here, so it is sized to its intrinsic bounds.
		if (key.iconPreview != null) {
			key.iconPreview.setBounds(0, 0, key.iconPreview.getIntrinsicWidth(),
					key.iconPreview.getIntrinsicHeight());
		}

		key.setKeyBackground(SkinManager.getSkinDrawable("keyboard_key_bg_function_x"));
		return key;
	}

	/**
	 * Clears any shift left from the previous editor.
	 */
	public final void resetState() {
		// Resets both the icon state and the letter case, since each is held separately.
		setShiftState(0);
		setShifted(false);
	}

	protected boolean supportsSwipe() {
		return false;
	}

	protected boolean supportsGestures() {
		return false;
	}

	public final int getShiftState() {
		return shiftState;
	}

	public boolean isShifted() {
		return shifted;
	}

	/**
	 * Changes the case of every key's text output but only of single-character labels, so longer
	 * labels keep their case; returns true only when the shifted flag changes.
	 */
	public boolean setShifted(boolean shiftState) {
		for (Key key : getKeys()) {
			if (key.text != null) {
				String newText = key.text.toString();
				if (shiftState) {
					newText = newText.toUpperCase();
				} else {
					newText = newText.toLowerCase();
				}
				key.text = newText;
			}
			if (key.label != null) {
				if (key.label.length() == 1) {
					String newText = key.label.toString();
					if (shiftState) {
						newText = newText.toUpperCase();
					} else {
						newText = newText.toLowerCase();
					}
					key.label = newText;
				}
			}
		}
		if (shiftKey != null) {
			// Keeps the shift key's on flag in step with the case applied above.
			shiftKey.on = shiftState;
		}

		if (shifted != shiftState) {
			shifted = shiftState;
			return true;
		}
		return false;
	}
}
