/*
 * Runnable that sets the full candidate list's bottom margin to the close button's height, then
 * reloads its page size and backtick-separated candidates.
 */
package com.ixvarex.vivomm;

import android.widget.RelativeLayout;

final class CandidateLayoutUpdater
        implements Runnable {

	private CandidateContainer container;
    private final StringBuilder labels;

    CandidateLayoutUpdater(CandidateContainer container,
                           StringBuilder labels) {
		this.container = container;
		this.labels = labels;
	} // end ctor

	@Override
	public final void run() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.fullWcl.getLayoutParams();
		int oldMargin = params.bottomMargin;
		params.bottomMargin = container.closeButton.getHeight();
		int rows = container.getContext().getResources().getDimensionPixelSize(
		        R.dimen.ZZZ_IV_WCL_ROWS);
		// The second argument is 0 when the margin already equalled the button height, and
		// otherwise the new margin.
		container.fullWcl.setPageSize(rows, oldMargin == params.bottomMargin
                ? 0 : params.bottomMargin);
		// Reads the shared builder at run time, so edits made before this runs are included.
		container.fullWcl.setCandidates(labels.toString(), "`");
	} // end run()

} // end class CandidateLayoutUpdater
