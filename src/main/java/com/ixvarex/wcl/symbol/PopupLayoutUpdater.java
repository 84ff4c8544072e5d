/*
 * Sets the list view's bottom margin to the button bar's height, then reloads the default symbols.
 */
package com.ixvarex.wcl.symbol;

import android.widget.RelativeLayout;

final class PopupLayoutUpdater implements Runnable {
	private PopupHandler owner;

	PopupLayoutUpdater(PopupHandler handler) {
		this.owner = handler;
	}

	@Override
	public final void run() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)owner.containerView.getLayoutParams();
		int oldMargin = lp.bottomMargin;
		lp.bottomMargin = owner.container.getButtonContainer().getHeight();
		// The margin is passed as extra padding only when it changed. An unchanged margin passes
		// 0.
		owner.container.showDefaultSymbols(oldMargin == lp.bottomMargin ? 0 : lp.bottomMargin);
	}
}
