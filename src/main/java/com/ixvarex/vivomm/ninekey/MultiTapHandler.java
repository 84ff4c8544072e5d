/*
 * Handles MultiTapInput's timeout: message 1 commits the composing character and clears the last
 * key and the tap count.
 */
package com.ixvarex.vivomm.ninekey;

import android.os.Handler;
import android.os.Message;

final class MultiTapHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			MultiTapInput.inputConnection.finishComposingText();
			MultiTapInput.lastKeyCode = 0;
			MultiTapInput.tapIndex = 0;
			break;
		default:
			super.handleMessage(msg);
		}
	}

}
