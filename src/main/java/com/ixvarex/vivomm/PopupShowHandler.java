package com.ixvarex.vivomm;

import android.os.Handler;
import android.view.Gravity;

// task to show an input view selection popup in the right location
final class PopupShowHandler
        extends Handler
        implements Runnable {

    private CandidatePopup popup;
    /** Should be 1 for show, 2 for dismiss, and 3 for update. */
    private int action;
    /** What position (relative to container) popup should be shown. */
    private int[] offset = new int[2];
    /** If the popup is scheduled to be shown. */
    private boolean scheduled = false;
    /** Width of the popup in pixels. */
    private int width;
    /** Height of the popup in pixels. */
    private int height;

    /** Creates a new handler for a given popup.
     * 
     * @param popup the popup to manage
     */
    PopupShowHandler(CandidatePopup popup) {
        this.popup = popup;
    } // end ctor

    /** Runs the popup module by either popping up or making it vanish.
     */
    @Override
    public final void run() {
        // Action 1 shows and 3 updates the popup. Both take offset[0] as x and add the anchor's
        // window y to offset[1], so the offset is relative to the anchor's top.
        switch (action) {
            case 1:
                popup.anchor.getLocationInWindow(popup.location);
                popup.showAtLocation(popup.anchor, Gravity.TOP | Gravity.LEFT,
                        offset[0], offset[1] + popup.location[1]);
                break;
            case 2:
                popup.dismiss();
                break;
            case 3:
                popup.anchor.getLocationInWindow(popup.location);
                popup.update(offset[0], offset[1] + popup.location[1],
                                width, height);
                break;
        } // end switch
        // Cleared after any action, unknown ones included, so a new run can be scheduled.
        scheduled = false;
    } // end run()

} // end class PopupShowHandler
