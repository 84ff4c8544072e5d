/*
 * Relays a message from FingerPaintView after each finished stroke: it calls the view's listener
 * onRefresh, then requests a redraw with postInvalidate.
 */
package com.ixvarex.vivomm.handwrite;

import android.os.Handler;
import android.os.Message;

final class FingerPaintHandler extends Handler {

	static final int HANDWRITING_LISTENER = 0;

	private FingerPaintView owner;

	FingerPaintHandler(FingerPaintView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case HANDWRITING_LISTENER:
			owner.listener.onRefresh();
			owner.postInvalidate();
			break;
		}
	}

}
