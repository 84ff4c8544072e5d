/*
 * Draws a hue wheel as a ring around a filled center circle and lets the user pick a color by
 * touching the ring. The touch angle is mapped onto the hueColors stops and blended between the
 * two nearest ones, and the result becomes the center paint's color, which getColor and setColor
 * read and write. Pressing the center draws a highlight ring that is opaque while the finger stays
 * inside and half transparent once it leaves. Sizes come from dimension resources and sit in
 * static fields shared by every instance.
 */
package com.ixvarex.vivomm.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvarex.vivomm.R;

public class ColorView extends View {
  /**
   * Seven stops around the circle; the first and last are both red, so the ring wraps without a
   * seam.
   */
  private final int hueColors[] = { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
      0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000, };

  private Paint ringPaint;
  private Paint centerPaint;
  /**
   * Static and reassigned in each constructor, so the dimensions read by the last created view
   * apply to all instances.
   */
  private static int halfWidth = 80;
  private static int halfHeight = 80;
  private boolean centerPressed;
  private boolean fingerInCenter;
  private static int centerRadius = 32;
  

  public ColorView(Context context, AttributeSet attrs) {
    super(context, attrs);

    SweepGradient shader = new SweepGradient(0, 0, hueColors, null);
    halfWidth = context.getResources().getDimensionPixelSize(R.dimen.COLOR_VIEW_RING);
    halfHeight = context.getResources().getDimensionPixelSize(R.dimen.COLOR_VIEW_RING);
    centerRadius = context.getResources().getDimensionPixelSize(R.dimen.COLOR_VIEW_PRIV);

    ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ringPaint.setShader(shader);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.COLOR_VIEW_RING_WIDTH));

    centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  }

  /**
   * Linear blend of one channel: first 0, second 255, f 0.5 gives 0 + round(127.5) = 128.
   */
  private static int interpolate(int first, int second, float f) {
    return first + Math.round(f * (second - first));
  }

  public final int getColor() {
    return centerPaint.getColor();
  }

  public final void setColor(int color) {
    centerPaint.setColor(color);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Radius of the stroke's center line, so the outer edge of the ring stays within halfWidth.
    float radius = halfWidth - ringPaint.getStrokeWidth() * 0.5f;
    // Moves the origin to the view center; halfWidth is used for both axes.
    canvas.translate(halfWidth, halfWidth);
    canvas.drawOval(new RectF(-radius, -radius, radius, radius), ringPaint);
    canvas.drawCircle(0, 0, centerRadius, centerPaint);

    if (centerPressed) {
      // Saved because setAlpha changes the paint's color; it is restored once the highlight is
      // drawn.
      int color = centerPaint.getColor();
      centerPaint.setStyle(Paint.Style.STROKE);

      if (fingerInCenter) {
        centerPaint.setAlpha(0xFF);
      } else {
        centerPaint.setAlpha(0x80);
      }
      canvas.drawCircle(0, 0, 
          centerRadius + centerPaint.getStrokeWidth(), centerPaint);

      centerPaint.setStyle(Paint.Style.FILL);
      centerPaint.setColor(color);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec,
      int heightMeasureSpec) {
    setMeasuredDimension(halfWidth * 2, halfHeight * 2);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Coordinates relative to the view center, matching the translated origin used in onDraw.
    float x = event.getX() - halfWidth;
    float y = event.getY() - halfHeight;
    boolean inCenter = Math.sqrt(x * x + y * y) <= centerRadius;

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        centerPressed = inCenter;
        if (inCenter) {
          fingerInCenter = true;
          invalidate();
          // Only a press in the center sets centerPressed. Moves after that only track entering and
          // leaving the center.
          break;
        }
        // a press on the ring picks a color right away
      case MotionEvent.ACTION_MOVE:
        if (centerPressed) {
          if (inCenter != fingerInCenter) {
            fingerInCenter = inCenter;
            invalidate();
          }
        } else {
          // atan2 returns -π to π; dividing by 2π and adding 1 to negatives maps it to 0..1, so an
          // angle of -π/2 gives -0.25, then 0.75.
          float angle = (float) Math.atan2(y, x);
          float unit = angle / 6.283185f;
          if (unit < 0) {
            unit += 1;
          }
          Paint target = centerPaint;
          int color;
          int colors[] = hueColors;
          if (unit <= 0) {
            color = colors[0];
          } else if (unit >= 1) {
            color = colors[colors.length - 1];
          } else {
            // Scales onto the six gaps between seven stops: unit 0.75 gives p 4.5, so stops 4 and
            // 5 are blended at 0.5.
            float p = unit * (colors.length - 1);
            int i = (int) p;
            p -= i;
            int c0 = colors[i];
            int c1 = colors[i + 1];
            int a = interpolate(Color.alpha(c0), Color.alpha(c1), p);
            int r = interpolate(Color.red(c0), Color.red(c1), p);
            int g = interpolate(Color.green(c0), Color.green(c1), p);
            int b = interpolate(Color.blue(c0), Color.blue(c1), p);

            color = Color.argb(a, r, g, b);
          }
          target.setColor(color);
          invalidate();
        }
        break;
      case MotionEvent.ACTION_UP:
        if (centerPressed) {
          centerPressed = false;
          invalidate();
        }
        break;
      default:
        break;
    }
    // Always consumes the event, so the later moves and the up of the same gesture arrive here.
    return true;
  }
}
