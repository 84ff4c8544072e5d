/*
 * Shows a finger-drawn handwriting pad sized from the display and the keyboard-height setting, and
 * sends every touch point to ImeController.onStroke. Strokes are built in a Path while the finger
 * is down and painted into an off-screen ARGB bitmap that onDraw copies to the screen. When the
 * finger lifts, a FingerPaintHandler message makes the listener refresh and the view redraw. The
 * paints, the path and the bitmap canvas are only created in setListener, so it must run before
 * setColor, setStrokeWidth, drawing or touch handling.
 */
package com.ixvarex.vivomm.handwrite;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.ixvarex.vivomm.AppSettings;
import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.engine.ImeController;
import com.ixvarex.vivomm.engine.WWMMI;
import com.ixvarex.vivomm.a.ActionListener;

public class FingerPaintView extends View {

	private static long strokeDelay = 800;

	private long delayMillis = strokeDelay;
	/**
	 * Built with no Looper argument, so its messages are handled on the thread that constructs the
	 * view.
	 */
	private Handler invalidateHandler = new FingerPaintHandler(this);

	private Bitmap bitmap;
	private Canvas bitmapCanvas;
	private Paint bitmapPaint;
	ActionListener listener;

	private Path strokePath;
	private Paint strokePaint;
	private float lastX;
	private float lastY;

	public final void setStrokeWidth(int width) {
		// The dimension is scaled by width: a 3 px dimension with width 2 gives a 6 px stroke.
		strokePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.handwrite_width_zoon) * width);
	}

	public FingerPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// One fifth of the keyboard height, which is a percentage of the screen height: 1920 px at
		// 40 gives 76800 / 100 / 5 = 153 px, truncated by integer division.
		int rowHeight = dm.heightPixels * AppSettings.getKbHeight() / 100 / 5;
		int bitmapWidth = 0;
		int bitmapHeight = 0;
		switch (context.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			// Portrait uses four rows of height minus a separator line and the full screen width.
			// Landscape uses five rows of height and eight tenths of the width minus the
			// separator. Any other orientation leaves both sizes at 0.
			bitmapHeight = rowHeight * 4
					- res.getDimensionPixelSize(R.dimen.seperation_line_height);
			bitmapWidth = dm.widthPixels;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			bitmapHeight = rowHeight * 5;
			bitmapWidth = dm.widthPixels / 10 * 8
					- res.getDimensionPixelSize(R.dimen.seperation_line_height);
			break;
		}
		
		bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
	}

	public final void setColor(int color) {
		strokePaint.setColor(color);
	}

	public final void clear() {
		// Only the bitmap is wiped; a path still being drawn is kept.
		bitmap.eraseColor(Color.TRANSPARENT);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The in-progress path is painted into the bitmap on each draw, so the bitmap holds both
		// the finished strokes and the current one.
		bitmapCanvas.drawPath(strokePath, strokePaint);
		canvas.drawBitmap(bitmap, 0.0f, 0.0f, bitmapPaint);
	}

	@Override
	public void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		// Ignores the parent's measure specs and sizes the view to the bitmap.
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			strokePath.reset();
			strokePath.moveTo(x, y);
			lastX = x;
			lastY = y;
			ImeController.onStroke((int) x, (int) y, WWMMI.Type_Down);
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			// A curve segment is added only after a move of at least 4 px on either axis. For
			// example, going from (10,10) to (16,12) gives quadTo(10,10,13,11), which ends at the
			// midpoint. The engine still receives every move.
			if (dx >= 4 || dy >= 4) {
				strokePath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
				lastX = x;
				lastY = y;
			}
			// the engine takes moves as pen-down points
			ImeController.onStroke((int) x, (int) y, WWMMI.Type_Down);
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			// Ends the path at the last recorded point, commits it to the bitmap, then resets it
			// so later draws paint nothing extra.
			strokePath.lineTo(lastX, lastY);
			bitmapCanvas.drawPath(strokePath, strokePaint);
			strokePath.reset();
			ImeController.onStroke((int) x, (int) y, WWMMI.Type_Up);
			// FingerPaintHandler then calls the listener's onRefresh and postInvalidate on the
			// handler's thread.
			invalidateHandler.sendEmptyMessage(FingerPaintHandler.HANDWRITING_LISTENER);
			invalidate();
			break;
		}
		// Consumes every touch event, including actions not handled above.
		return true;
	}

	public final void setListener(ActionListener listener) {
		this.listener = listener;
		// Each call wipes the bitmap and creates fresh paints, path and bitmap canvas.
		bitmap.eraseColor(Color.TRANSPARENT);
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		bitmapCanvas = new Canvas(bitmap);
		strokePath = new Path();
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
	}

}
