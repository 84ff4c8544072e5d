package com.ixvarex.vivomm;

import android.widget.RelativeLayout;

// task to update how the switching IM is laid out
final class SwitchingIMLayoutUpdater
        implements Runnable {

	private SwitchingIMContainer container;

	/** Creates a new task for a given container.
     * 
     * @param container the switching IM primary object
     */
    SwitchingIMLayoutUpdater(SwitchingIMContainer container) {
		this.container = container;
	} // end ctor

	/**
	 * Keeps the phrase view's bottom margin equal to the button row's current height, then shows
	 * the daily phrases.
	 */
	@Override
	public final void run() {
		((RelativeLayout.LayoutParams) container.phrasesView.getLayoutParams()).bottomMargin
					= container.phrasesContainer.getViewContainer().getHeight();
		container.phrasesContainer.selectDaily();
	} // end run()

} // end class SwitchingIMLayoutUpdater
