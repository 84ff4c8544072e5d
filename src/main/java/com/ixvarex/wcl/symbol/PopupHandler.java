/*
 * Places the popup over an anchor view and then refreshes the symbol list. show sizes the popup to
 * the anchor, hands the input connection to the container and posts this runnable. run shows the
 * popup at the anchor's window position, or moves an open popup there, then posts a
 * PopupLayoutUpdater onto the list view.
 */
package com.ixvarex.wcl.symbol;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;

public final class PopupHandler extends Handler implements Runnable {
	SymbolContainer container;
	SymbolFullWCLView containerView;

	private View anchor;
	private PopupWindow popup;
	private int[] location = new int[2];

	public PopupHandler(SymbolContainer container, PopupWindow popup) {
		this.popup = popup;
		this.container = container;
		this.containerView = container.getFullView();
	}

	public final void dismiss() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}

		// Drops any run still queued from show, so a dismissed popup is not reopened by it.
		this.removeCallbacks(this);
	}

	public final void show(View anchor, InputConnection conn) {
		this.anchor = anchor;
		popup.setWidth(anchor.getWidth());
		popup.setHeight(anchor.getHeight());
		container.setInputConnection(conn);
		// Deferred to a later message on this handler's looper, not run inline.
		this.post(this);
	}

	@Override
	public final void run() {
		anchor.getLocationInWindow(this.location);
		if (!popup.isShowing()) {
			popup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, this.location[0], this.location[1]);
		}
		else {
			popup.update(this.location[0], this.location[1], popup.getWidth(), popup.getHeight());
		}

		// Posted to the list view, so the layout refresh runs after the popup work on that view's
		// queue.
		containerView.post(new PopupLayoutUpdater(this));
	}
}
