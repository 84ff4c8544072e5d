/*
 * Turns repeated presses of digit keys '1' to '9' into cycling characters. Each tap on the same
 * key replaces the composing text with the next character of that key's label, and pressing a
 * different key commits the previous one. State sits in static fields shared with MultiTapHandler,
 * which commits after 800 ms without a tap.
 */
package com.ixvarex.vivomm.ninekey;

import android.os.Handler;
import android.view.inputmethod.InputConnection;

import com.ixvarex.vivomm.engine.ImeController;

public final class MultiTapInput {

	private static String[] keyLabels = { "@1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};

	private static Handler timeoutHandler = new MultiTapHandler();

	static int lastKeyCode = 0;
	static int tapIndex = 0;

	static InputConnection inputConnection;

	private MultiTapInput() {
	}

	public static boolean handleKeyPress(int keyCode, InputConnection ic) {
		if (keyCode >= '1' && keyCode <= '9') {
			inputConnection = ic;
			if (lastKeyCode != keyCode) {
				inputConnection.finishComposingText();
				lastKeyCode = keyCode;
				tapIndex = 0;
			}
			String text = keyLabels[keyCode - '1'];
			// The index wraps around the label: a sixth tap on "abc2" gives 5 % 4 = 1, which is
			// 'b'.
			int index = tapIndex % text.length();
			int shiftState = ImeController.getShiftState();
			if (shiftState != 0) {
				text = text.toUpperCase();
			}
			text = text.substring(index, index + 1);
			ic.setComposingText(text, 1);
			// commit the composing character when no further tap follows in time
			timeoutHandler.removeMessages(1);
			timeoutHandler.sendEmptyMessageDelayed(1, 800);
			tapIndex++;
			return true;
		}
		return false;
	}

}
