/*
 * Shared painter that loads the item background drawable and text style from resources once in
 * init, then draws each symbol item's background and vertically centred text. Callers translate
 * the canvas to the item's top-left first, because both draw methods work at the origin.
 */
package com.ixvarex.wcl.symbol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ixvarex.vivomm.R;

/**
 * Singleton that paints the background and text of symbol items.
 */
public final class ItemPainter {
	private static ItemPainter instance = null;
	private boolean ready = false;

	private Drawable background = null;
	private Paint paint = null;
	
	/**
	 * The text metrics are static, so every ItemPainter use shares them, and each init call
	 * overwrites them.
	 */
	private static float fontSize = 0;
	private static int fontColor = 0xFFF3F0E9;
	private static int textBaseline = 0;

	private ItemPainter() {
	}

	public static ItemPainter getInstance() {
		if (instance == null) {
			instance = new ItemPainter();
		}

		return instance;
	}

	public static Rect newEmptyRect() {
		return new Rect(0, 0, 0, 0);
	}

	public final void init(Context context) {
		Resources resources = context.getResources();
		this.background = resources.getDrawable(R.drawable.zzz_fullwcl_itembg_x);
		fontSize = resources.getDimension(R.dimen.SYMBOL_CV_PaintFontSize);
		fontColor = resources.getColor(R.color.SYMBOL_CV_PaintFontColor);
		this.paint = new Paint();
		this.paint.setColor(fontColor);
		this.paint.setAntiAlias(true);
		this.paint.setTextSize(fontSize);
		this.paint.setStrokeWidth(0);
		// The descent, truncated to int, feeds the vertical centring in drawText.
		textBaseline = (int)(paint.descent());

		ready = true;
	}

	/**
	 * Returns without drawing when no state array is given. The drawable is stretched from the
	 * origin to width by height.
	 */
	public final void drawBackground(Canvas canvas, int width, int height, int[] state) {
		if (state == null || background == null) {
			return;
		}

		background.setState(state);
		background.setBounds(0, 0, width, height);
		background.draw(canvas);
	}

	public final void drawText(Canvas canvas, String text, Rect contentRect) {
		// Centres the text block between top and bottom. For top 0, bottom 60, text size 24 and
		// descent 6, y = (60 + 24 - 6) / 2 = 39. init must have run first, or paint is null.
		int y = (contentRect.bottom + contentRect.top + (int)paint.getTextSize() - textBaseline) / 2;
		
		canvas.drawText(text, contentRect.left, y, paint);
	}

	public final Paint getPaint() {
		return this.paint;
	}
}
