/*
 * Previews a stroke width by drawing one red horizontal line with round caps and joins across the
 * view, 20 pixels in from each side at a height of 25.
 */
package com.ixvarex.vivomm.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ixvarex.vivomm.R;

public class LineWidthView extends View {

  private Paint paint;
  private Path path;

  public LineWidthView(Context context, AttributeSet attrs) {
    super(context, attrs);

    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setDither(true);

    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setColor(0xFFFF0000);

    path = new Path();
  }

  /**
   * width multiplies a dimension resource, so 0 gives stroke width 0, which Android draws as a
   * one-pixel hairline.
   */
  public final void setLineWidth(int width) {
    paint.setStrokeWidth(getContext().getResources().
        getDimensionPixelSize(R.dimen.handwrite_width_zoon) * width);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Rebuilt on every draw because the view's width can change between draws.
    path.reset();
    path.moveTo(20, 25);
    path.lineTo(getWidth() - 20, 25);
    canvas.drawPath(path, paint);
  }
}
