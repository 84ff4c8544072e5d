package com.ixvarex.vivomm;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * <p>
 * Asynchronous Handler for the ComposingPopup
 * </p>
 */
public final class ComposingPopupHandler
        extends Handler
        implements Runnable {

    /** Location of the anchor view in the window. */
    private int[] location = new int[2];

    /** The popup to be handled. */
    private PopupWindow popup;

    /** The reference to know the position of the composing popup. */
    private View anchor;

    /** Creates a new handler for a given popup.
     * 
     * @param popup the popup to manage
     */
    public ComposingPopupHandler(PopupWindow popup) {
        this.popup = popup;
    } // end ctor

    /** Hides the popup.
     */
    public final void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } // end if
        // Pending runs are removed as well, so a task posted by showAbove cannot reopen a
        // dismissed popup.
        removeCallbacks(this);
    } // end dismissPopup()

    /** Updates the popup to fit the view and indicate its location.
     *
     *  @param view the view to pop up
     *  @param below the view the popup is shown above
     */
    public final void showAbove(final ComposingView view, final View below) {
        anchor = below;
        view.invalidate();
        // Measured here so the popup is sized to the composing view before it is shown.
        view.onMeasure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(view.getMeasuredWidth());
        popup.setHeight(view.getMeasuredHeight());
        // Showing is posted instead of run now, and it uses the anchor set above.
        post(this);
    } // end showAbove()

    /** (Re-)shows the popup window above the anchor view.
     */
    @Override
    public final void run() {
        anchor.getLocationInWindow(location);
        if (popup.isShowing() == false) {
            // The popup's bottom edge sits on the anchor's top: y is the anchor's window y minus
            // the popup height. While the popup is showing, calls only move and resize it.
            popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location[0],
                    location[1] - popup.getHeight());
        } else {
            popup.update(location[0], location[1] - popup.getHeight(),
                    popup.getWidth(), popup.getHeight());
        } // end else
    } // end run()

} // end class ComposingPopupHandler
