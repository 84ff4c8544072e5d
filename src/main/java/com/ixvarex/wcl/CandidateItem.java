package com.ixvarex.wcl;

import android.graphics.Paint;
import android.graphics.Rect;

/** A WCL item */
public final class CandidateItem {
    /** The text for this candidate */
    private String text = null;
    
    /** The index of this candidate in the candidate list */
    private int    index = 0;
    
    /** The width of this item */
    private int    width = 0;
    
    private int    spare = 0;
    
    /** Whether this item is enabled or not */
    private boolean enabled = false;
    
    /** The drawing rect for the candidate text */
    private Rect contentRect = null;
    
    /** The drawing bounds for this item */
    private Rect bounds   = null;
    
    /** The drawing state for this item */
    private int[] drawableState = null;
    
    /** Whether this item is clickable or not */
    private boolean clickable = true;
    
    /** The mode for this candidate, default mode is 0 */
    private int mode = 0;
    
    /** The line index of this item */
    private int  line = 0;
    
    /** Whether this item is currently selected */
    private boolean selected = false;
    
    /** Whether this item still needs layout */
    private boolean needsLayout = false;
    
    /**
     * Create a new candidate item for the string and index.
     * This string is shared with the original candidate string
     * @param s the candidate text (shared with original string)
     * @param i index of this item in the original candidate string
     */
    public CandidateItem(String s, int i) {
        // Items start disabled and with zero width; measure, setBounds and enable must all run
        // before the item can be hit, sized or drawn.
        this.text = s;
        this.mode = 0;
        this.index = i;
        
        // mode 1 items are not clickable but always enabled
        if (mode == 1) {
            clickable = false;
            enabled = true;
        }
    }
    
    /** Enable this item */
    public final void enable() {
        // This is the only setter for enabled; disabled items are skipped by the view's selection
        // and click handling.
        this.enabled = true;
    }
    
    /** Set the line for this item */
    public final void setLine(int l) {
       this.line = l;
    }
    
    /** Measure this item */
    public final void measure(Paint paint) {
        // Width is the text's advance only, truncated to whole pixels, with no margin; the layout
        // adds margins and stretches the bounds beyond it.
        width = (int) paint.measureText(text);
    }
    
    /** Set the text drawing rect for this item */
    public final void setContentRect(Rect r) {
        this.contentRect = r;
    }
    
    /** Set the selection state */
    public final void setSelected(boolean flag) {
       this.selected = flag;
    }
    
    /** Set the drawing state for this item */
    public final void setDrawableState(int[] state) {
        this.drawableState = state;
    }
    
    /** Check if this item hits the specified point */
    public final boolean hitTest(int x, int y) {
        // check touch state
        return clickable && bounds.contains(x, y);
    }
    
    /** Mark this item as laid out */
    public final void markLaidOut() {
       this.needsLayout = false;
    }
    
    /** Set the bounds of this candidate item */
    public final void setBounds(Rect r) {
        bounds = r;
    }
    
    /** Get the displayed text */
    public final String getText() {
        return this.text;
    }
    
    /** Get the index of this item */
    public final int getIndex() {
        return this.index;
    }
    
    /** Get whether this item is enabled or not */
    public final boolean isEnabled() {
        return enabled;
    }
    
    /** Get the preferred width of this item */
    public final int getWidth() {
        return width;
    }
    
    /** Get the drawing state */
    public final int[] getDrawableState() {
        return drawableState;
    }
    
    /** Get the drawing rect for the text */
    public final Rect getContentRect() {
        return contentRect;
    }
    
    /** Get the left position of this item */
    public final int getLeft() {
        // bounds stays null until setBounds runs, so these getters and hitTest throw
        // NullPointerException on an item that was never laid out.
        return bounds.left;
    }
    
    /** Get the top position of this item */
    public final int getTop() {
        return bounds.top;
    }
    
    /** Get the bottom position of this item */
    public final int getBottom() {
        return bounds.bottom;
    }
    
    /** Get the width of this item */
    public final int getBoundsWidth() {
        // The view builds bounds with right = left + w - 1, so an item laid out with w = 120
        // reports 119 here, one less than the width it was given.
        return bounds.right - bounds.left;
    }
    
    /** Get the height of this item */
    public final int getBoundsHeight() {
        return bounds.bottom - bounds.top;
    }
    
}
