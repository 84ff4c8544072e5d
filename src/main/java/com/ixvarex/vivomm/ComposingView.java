/*
 * Draws the current ImeController composition string over a skin background and sizes itself to
 * fit that text. The composing_height dimension sets the text size, and the font metrics give the
 * view's height.
 */
package com.ixvarex.vivomm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixvarex.vivomm.engine.ImeController;
import com.ixvarex.vivomm.skin.SkinManager;

/**
 * sub view for show composing string
 */
public class ComposingView extends View {

	private Paint paint;
	private int highlightColor;
	private Drawable background;
	private int textHeight;
	private Paint.FontMetricsInt fontMetrics;

	public ComposingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources r = context.getResources();
		this.background = SkinManager.getSkinDrawable("composing_hl_bg");
		this.highlightColor = SkinManager.getSkinColor("composing_color_hl");
		textHeight = r.getDimensionPixelSize(R.dimen.composing_height);
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setTextSize(textHeight);
		fontMetrics = paint.getFontMetricsInt();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The 5 px inset is half of the 10 extra pixels that onMeasure adds. Because the font's
		// top metric is negative, y puts the top of the glyphs at the top padding.
		float x = getPaddingLeft() + 5;
		float y = -fontMetrics.top + getPaddingTop();
		String txt;

		this.paint.setColor(this.highlightColor);
		this.background.setBounds(getPaddingLeft(), getPaddingTop(),
				getWidth() - getPaddingRight(), getHeight()
						- getPaddingBottom());
		this.background.draw(canvas);

		txt = ImeController.getCompositionString();
		canvas.drawText(txt, 0, txt.length(), x, y, this.paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is 0 when there is no text, so the view collapses; otherwise it is the padding
		// plus 10 plus the text width, rounded to nearest, so 57.6 becomes 58.
		int textHeight = fontMetrics.bottom - fontMetrics.top;
		
		float width = 0;
		String str = ImeController.getCompositionString();
		if (str != null && str.length() != 0) {
			width += (getPaddingLeft() + getPaddingRight() + 10);
			width += this.paint.measureText(str, 0, str.length());
		}
		setMeasuredDimension((int)(width + 0.5f), textHeight + getPaddingTop() + getPaddingBottom());
	}
}
