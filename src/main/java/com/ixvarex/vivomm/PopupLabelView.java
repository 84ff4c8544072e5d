package com.ixvarex.vivomm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * <p>
 * The content view of a candidate popup, drawing either an icon or a text.
 * </p>
 */
final class PopupLabelView
        extends View {

	/** The reference to its original popup. */
    private CandidatePopup popup;
    /** String content for drawing. */
    private String text;
    /** Text color, initially black. */
    private int textColor = Color.BLACK;
    /** To paint the text on the canvas. */
    private Paint paint = new Paint();
    /** Text spacing. */
    private Paint.FontMetricsInt fontMetrics;
    /** Extra width added to the text when checking if it fits. */
    private float textOffset;
    /** Icon content for drawing. */
    private Drawable icon;
    
    public PopupLabelView(CandidatePopup popup,
                                   Context context) {
        super(context);
        this.popup = popup;
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        fontMetrics = paint.getFontMetricsInt();
    } // end ctor

    /** Draws its content on the screen - only one type of content is draw.
     * 
     * @param canvas the space on which the content is drawn
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (icon != null) { // draw the icon
            // The icon is centred at its intrinsic size, with any odd pixel going to the far side,
            // e.g. width 51 and icon 20 give bounds 15 to 35.
            int offsetX = (width - icon.getIntrinsicWidth()) / 2;
            int edgeX = width - icon.getIntrinsicWidth() - offsetX;
            int offsetY = (height - icon.getIntrinsicHeight()) / 2;
            int edgeY = height - icon.getIntrinsicHeight() - offsetY;
            icon.setBounds(offsetX, offsetY, width - edgeX, height - edgeY);
            icon.draw(canvas);
        } else if (text != null) { // draw the string in the middle
            float textWidth = paint.measureText(text);
            // Centres within the padded area; a result left of the padding means the text is wider
            // than the space.
            float offsetX = getPaddingLeft() 
                    + (width - textWidth - getPaddingLeft()
                    - getPaddingRight()) / 2.0f;
            String label = text;
            if (offsetX < getPaddingLeft()) {
                offsetX = getPaddingLeft();
                float availableWidth = width - getPaddingLeft()
                                                - getPaddingRight();
                // truncate body until it fits in the popup
                int length = label.length();
                textOffset = paint.measureText("...");
                if (length > 1) {
                    do {
                        --length;
                    } while (!(paint.measureText(label, 0, length) + textOffset
                            <= availableWidth) && 1 < length);
                    label = label.substring(0, length) + "...";
                } // end if
            } // end if
            // Centres the line box vertically, e.g. height 40, top -20 and bottom 5 give a
            // baseline at 7.5 + 20 = 27.5.
            float offsetY = (height - (fontMetrics.bottom - fontMetrics.top))
                                    / 2.0f - fontMetrics.top;
            canvas.drawText(label, offsetX, offsetY, paint);
        } // end else if
    } // end onDraw()

    /** (Re-)sets the canvas to a specified size.
     * 
     * @param widthMeasureSpec canvas requested width
     * @param heightMeasureSpec canvas requested height
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec,
                                   int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With an exact width, both given sizes are used as they are, even when the height mode is
        // not exact.
        if (widthMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(width, height);
        } else {
            int contentWidth = getPaddingLeft() + getPaddingRight();
            int contentHeight = getPaddingTop() + getPaddingBottom();
            if (icon != null) {
                contentWidth += icon.getIntrinsicWidth();
                contentHeight += icon.getIntrinsicHeight();
            } else if (text != null) {
                contentWidth += (int) paint.measureText(text);
                contentHeight += fontMetrics.bottom - fontMetrics.top;
            } // end else if
            // Content size replaces a given size only when that size is no larger and its mode is
            // not AT_MOST. Under AT_MOST the given bound is kept.
            setMeasuredDimension(width <= contentWidth
                                    && widthMode != MeasureSpec.AT_MOST
                                            ? contentWidth : width,
                                    height <= contentHeight
                                    && heightMode != MeasureSpec.AT_MOST
                                            ? contentHeight : height);
        } // end else
    } // end onMeasure()

} // end class PopupLabelView
