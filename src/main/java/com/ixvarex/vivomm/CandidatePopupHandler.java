package com.ixvarex.vivomm;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * <p>
 * Asynchronous Handler for the CandidatePopup
 * </p>
 */
public final class CandidatePopupHandler
        extends Handler
        implements Runnable {

    /** Location of the anchor view in the window. */
    private int[] location = new int[2];
    /** The popup to be handled. */
    private PopupWindow popup;
    /** The reference to know the position of the candidate popup. */
    private View anchor;

    /** Creates a new handler for a given popup.
     * 
     * @param popup the popup to manage
     */
    public CandidatePopupHandler(PopupWindow popup) {
        this.popup = popup;
    } // end ctor

    /** Hides the popup.
     */
    public final void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } // end if
        // Pending runs are removed so a posted task cannot reopen the dismissed popup.
        removeCallbacks(this);
    } // end dismissPopup()

    /** Updates the popup to fit the container and indicate its location.
     *
     *  @param view the container to pop up
     *  @param below the view the popup is anchored to
     */
    public final void showAbove(final CandidateContainer view, final View below) {
        anchor = below;
        view.invalidate();
        // Width follows the anchor and height comes from the candidate_container_height dimension,
        // not from the container's measured size.
        popup.setWidth(below.getWidth());
        popup.setHeight(view.getContext().getResources().getDimensionPixelSize(R.dimen.candidate_container_height));
        post(this);
    } // end showAbove()

    /** (Re-)shows the candidate popup window at the location of the anchor view.
     */
    @Override
    public final void run() {
        // Unlike the composing popup, this one is placed with its top-left at the anchor's
        // top-left, so it covers the anchor.
        anchor.getLocationInWindow(location);
        if (popup.isShowing() == false) {
            popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location[0],
                    location[1]);
        } else {
            popup.update(location[0], location[1], popup.getWidth(),
                    popup.getHeight());
        } // end else
    } // end run()

} // end class CandidatePopupHandler
