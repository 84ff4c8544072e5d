/*
 * Runs deferred actions for SymbolContainer on this handler's looper. Message 2 moves the cursor,
 * message 1 closes the panel through its listener.
 */
package com.ixvarex.wcl.symbol;

import android.os.Handler;
import android.os.Message;

final class ContainerHandler extends Handler {
	private SymbolContainer container;

	ContainerHandler(SymbolContainer container) {
		super();
		this.container = container;
	}

	@Override
    public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				// Committing empty text with newCursorPosition -1 puts the cursor one character
				// before the insertion point, so after "()" it lands between the brackets.
				container.inputConnection.commitText("", -1);
				break;
			case 1:
				container.actionListener.onClose();
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
}
