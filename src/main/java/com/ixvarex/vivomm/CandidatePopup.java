package com.ixvarex.vivomm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

// class for an input view popup
public final class CandidatePopup
        extends PopupWindow {

    /** Content of the popup window. */
    private PopupLabelView label;
    /** Current settings for the popup. */
    private int state;
    /** Cached padding of the current background. */
    private Rect padding = new Rect();
    /** Cached location of the original anchor view. */
    int[] location = new int[2];
    /** Reference to the original anchor view. */
    View anchor;
    /** Cached delayed show handler. */
    private PopupShowHandler showHandler;
    /** Dynamically saved context. */
    private Context context;

    /** Creates a new null popup.
     * 
     * @param context where the main application is running
     * @param anchor where the new popup is being tethered to
     */
    public CandidatePopup(Context context, View anchor) {
        super(context);
        this.context = context;
        this.anchor = anchor;
        state = 0;
        // The popup does not need the input method and ignores touches; it only displays its
        // label.
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setTouchable(false);
        // A transparent background leaves only the label's own background visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        label = new PopupLabelView(this, context);
        label.setClickable(false);
        setContentView(label);
        // The show handler is created last, after the label and anchor are set.
        showHandler = new PopupShowHandler(this);
    } // end ctor

    /** Background resource for the popup.
     * 
     * @param background background or null
     */
    public final void setLabelBackground(Drawable background) {
        // Padding is re-read only when the background changes; a null background resets it to
        // zero.
        if (label.getBackground() != background) {
            label.setBackgroundDrawable(background);
            if (background != null) {
                background.getPadding(padding);
            } else {
                padding.set(0, 0, 0, 0);
            } // end else
        } // end if
    } // end setLabelBackground()

} // end class CandidatePopup
