/*
 * Turns edit-pad key codes into actions on the current input connection. Cursor codes become arrow
 * key events, clipboard codes become context-menu actions, and home and end set the cursor
 * directly. All state is static and shared: setInputService must run before sendEditAction, and it
 * clears the selecting flag. The toggle code flips that flag, and sendKey reads it to hold shift
 * so arrow moves extend the selection.
 */
package com.ixvarex.vivomm.b;

import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

public final class EditActions {
	EditActions() {
	}

	/**
	 * Toggled by code 9006; read by sendKey and by EditKeyboard to choose the select key's label.
	 */
	private static boolean selecting = false;

	private static InputMethodService inputService = null;

	/**
	 * Each new service starts outside selection mode.
	 */
	public static void setInputService(InputMethodService service) {
		inputService = service;
		selecting = false;
	}

	public static boolean isSelecting() {
		return selecting;
	}

	/**
	 * Codes not listed here are ignored.
	 */
	public static void sendEditAction(int editAction) {
		InputConnection conn = inputService.getCurrentInputConnection();
		switch (editAction) {
			case 9005: // left
				sendKey(KeyEvent.KEYCODE_DPAD_LEFT);
				break;
			case 9007: // right
				sendKey(KeyEvent.KEYCODE_DPAD_RIGHT);
				break;
			case 9002: // up
				sendKey(KeyEvent.KEYCODE_DPAD_UP);
				break;
			case 9010: // down
				sendKey(KeyEvent.KEYCODE_DPAD_DOWN);
				break;
			case 9001: // copy
				// Copy and cut run only when text is selected, so an empty selection leaves the
				// clipboard as it was.
				if (conn.getSelectedText(0) != null)
					conn.performContextMenuAction(android.R.id.copy);
				break;
			case 9003: // paste
				conn.performContextMenuAction(android.R.id.paste);
				break;
			case 9006: // toggle selection mode
				if (selecting) {
					selecting = false;
				} else {
					selecting = true;
				}
				break;
			case 9000: // cut
				if (conn.getSelectedText(0) != null)
					conn.performContextMenuAction(android.R.id.cut);
				break;
			case 9009: // home
				conn.setSelection(0, 0);
				break;
			case 9011: // end
				// End needs the text length from an extracted-text request; if the editor returns
				// no text, the cursor stays where it is.
				ExtractedText extracted = conn.getExtractedText(new ExtractedTextRequest(), 0);
				if (extracted != null && extracted.text != null) {
					conn.setSelection(extracted.text.length(), extracted.text.length());
				}
				break;
			case 9008: // select all
				conn.performContextMenuAction(android.R.id.selectAll);
				break;
			case 9004: // delete
				// With no selection, one character after the cursor is removed; with a selection,
				// the delete key event removes the selected text.
				if (conn.getSelectedText(0) == null) {
					conn.deleteSurroundingText(0, 1);
				} else {
					inputService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
				}
				break;
		}
	}

	private static void sendKey(int keyCode) {
		if (selecting) {
			// hold shift around the key so the cursor move extends the selection
			InputConnection conn = inputService.getCurrentInputConnection();
			// Shift down and shift up share one down time, so the editor sees a single held press
			// around the arrow key.
			long time = SystemClock.uptimeMillis();
			conn.sendKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD
							| KeyEvent.FLAG_KEEP_TOUCH_MODE));
			inputService.sendDownUpKeyEvents(keyCode);
			long upTime = SystemClock.uptimeMillis();
			conn.sendKeyEvent(new KeyEvent(time, upTime, KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD
							| KeyEvent.FLAG_KEEP_TOUCH_MODE));
		} else {
			inputService.sendDownUpKeyEvents(keyCode);
		}
	}
}
