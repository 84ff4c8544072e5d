/*
 * Draws an on-screen keyboard from an android Keyboard and turns touches into input events for an
 * InputListener. Keys are painted into a cached bitmap that onDraw copies to the screen;
 * invalidateKey and invalidateAll grow a dirty region so drawKeys repaints only what changed.
 * onTouchEvent finds the key under the finger, tracks it in touchedKey and pressedIndex, and posts
 * delayed handler messages for key repeat, long press and the preview popup, while a release sends
 * the key's tap or long-press part through dispatchKey. When gestures are enabled, dragging off
 * the first key draws a trace and reports each key crossed instead. setKeyboard must be called
 * before touches arrive, and every key must be an IconKey.
 */
package com.ixvarex.vivomm;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvarex.vivomm.skin.SkinManager;

import java.util.List;

public class KeyboardView extends LinearLayout implements View.OnClickListener {

	/**
	 * Lets the preview background drawable take its long-pressable state for keys whose popupResId
	 * is non-zero.
	 */
	static final int[] LONG_PRESSABLE_STATE_SET = { android.R.attr.state_long_pressable };

	/**
	 * Offscreen bitmap holding the drawn keys; onDraw copies it to the screen, and it is set to
	 * null when the keyboard, size or resources change so drawKeys recreates it at the current
	 * view size.
	 */
	private Bitmap buffer;
	private Canvas bufferCanvas;

	private Drawable keyBackground;

	private GestureDetector gestureDetector;
	private Keyboard keyboard;
	/**
	 * Array copy of the keyboard's key list made in setKeyboard; touchedKey, pressedIndex,
	 * repeatKey and lastGestureKey all index into it, with -1 meaning no key.
	 */
	Keyboard.Key[] keys = null;

	/**
	 * Key under the finger from the down or the last move onto a key; dispatchKey sends this key
	 * rather than looking up its x and y arguments.
	 */
	int touchedKey = -1;

	/**
	 * Union of rectangles, in view coordinates, that drawKeys must repaint; drawKeys clips to it
	 * and empties it when done.
	 */
	private Rect dirtyRegion = new Rect();

	/**
	 * Key whose rectangle invalidateKey added last; when the clip lies within one pixel of it,
	 * drawKeys paints only this key.
	 */
	private Keyboard.Key dirtyKey;
	private boolean dirty;

	/**
	 * Key currently shown as pressed; unlike touchedKey it becomes -1 on release.
	 */
	private int pressedIndex = -1;
	/**
	 * Last key reported during a gesture trace, so a key is reported once per visit rather than at
	 * every sampled point; reset to -1 when the trace ends.
	 */
	private int lastGestureKey = -1;

	@Override
	public void onClick(View v) {
	}

	/**
	 * Dispatches through dispatchKeyAt, and since dispatchKey acts on touchedKey, the key sent is
	 * the one still touched. repeatKey must be a valid index here or the array read throws; the
	 * result is always true.
	 */
	final boolean handleRepeat() {

		Keyboard.Key key = keys[repeatKey];
		dispatchKeyAt(key.x, key.y);

		return true;
	}

	/**
	 * The current longPressed flag chooses between the tap part and the long-press part of the
	 * key.
	 */
	private void dispatchKeyAt(int x, int y) {

		dispatchKey(x, y, longPressed);
	}

	private void dispatchKey(int x, int y, boolean longPress) {
		if ((touchedKey != -1)
				&& (touchedKey < keys.length)) {
			Key key = keys[touchedKey];
			CharSequence label;
			String displayString;
			// Part 0 of a backtick-separated key text is the tap text and part 1 the long-press
			// text; "a`A" commits "a" on tap and "A" after a long press, and text with no backtick
			// commits the same string for both.
			int part = longPress ? 1 : 0;
			
			if (key.text != null) {
				displayString = key.text.toString();
				if (displayString != null) {
					String parts[] = displayString.split("`");
					if (part < parts.length)
						label = parts[part];
					else
						label = parts[0];
				} else
					label = "";
			} else
				label = "";

			// Non-empty key text is committed as a string and the key code is not sent. Otherwise
			// a long press sends the code through onLongPress and a normal tap sends it
			// through onAction.
			if (label != null && label.length() > 0) {
				keyActionListener.onTextCommitted(label);
			} else {

				int code = key.codes[0];
				if (part == 1)
					keyActionListener.onLongPress(code);
				else
					keyActionListener.onAction(code);
			}
		}
	}

	private int orientation;

	/**
	 * Message codes this view posts to and removes from handler: preview show and dismiss, key
	 * repeat and the long-press timer.
	 */
	static final int MSG_SHOW_PREVIEW = 1;
	static final int MSG_DISMISS_PREVIEW = 2;
	static final int MSG_REPEAT = 3;
	static final int MSG_LONGPRESS = 4;

	/**
	 * An icon key shows its preview icon, or its long-press icon when longPress is set and one
	 * exists; a pressed-icon key shows its preview icon; any other key shows its label part. With
	 * nothing to show, an open popup is dismissed and the method returns.
	 */
	void showPreview(int keyIndex, boolean longPress) {
		PopupWindow popup = previewPopup;
		IconKey key = (IconKey) keys[keyIndex];
		int iconHeight;
		int iconWidth;

		if (key.icon != null) {
			Drawable icon = key.iconPreview;
			if (longPress && key.longPressIcon != null) {
				icon = key.longPressIcon;
			}
			if (icon == null) {
				if (previewPopup.isShowing()) {
					previewPopup.dismiss();
				}
				return;
			}
			previewText.setCompoundDrawables(null, icon, null, null);
			previewText.setText(null);
			iconHeight = icon.getIntrinsicHeight();
			iconWidth = icon.getIntrinsicWidth();
		} else if (key.getPressedIcon() != null) {
			Drawable icon = key.iconPreview;
			if (icon == null) {
				if (previewPopup.isShowing()) {
					previewPopup.dismiss();
				}
				return;
			}
			previewText.setCompoundDrawables(null, icon, null, null);
			previewText.setText(null);
			iconHeight = icon.getIntrinsicHeight();
			iconWidth = icon.getIntrinsicWidth();
		} else {
			if (key.label == null) {
				if (previewPopup.isShowing()) {
					previewPopup.dismiss();
				}
				return;
			}
			previewText.setCompoundDrawables(null, null, null, null);
			previewText.setText(getKeyLabel(key, longPress ? 1 : 0));
			previewText.setShadowLayer(shadowRadius, shadowOffset,
					shadowOffset, previewShadowColor);
			previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewTextSize);
			previewText.setTypeface(Typeface.DEFAULT);
			// Zero sizes make the popup size come from the measured text below.
			iconWidth = 0;
			iconHeight = 0;
		}

		// the preview popup is only shown when the resources enable it
		if (getContext().getResources().getInteger(
				R.integer.show_feedback_view) == 1) {
			previewText.measure(
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

			// Icon previews size the popup from the icon plus the TextView padding, so a 48 px
			// icon with 8 px left and right padding gives a 64 px wide popup.
			int popupWidth;
			if (iconWidth == 0) {
				popupWidth = previewText.getMeasuredWidth();
			} else {
				popupWidth = iconWidth + previewText.getPaddingLeft()
						+ previewText.getPaddingRight();
			}
			int popupHeight;
			if (iconHeight == 0) {
				popupHeight = previewText.getMeasuredHeight();
			} else {
				popupHeight = iconHeight + previewText.getPaddingTop()
						+ previewText.getPaddingBottom();
			}

			int[] location = new int[2];
			getLocationInWindow(location);
			// The popup is centred on the key and sits just above it in window coordinates; a
			// window x of 0, key.x 100, key width 60 and popup width 80 give popupX 100 + 30 - 40
			// = 90.
			int popupX = location[0] + key.x + key.width / 2 - popupWidth / 2;
			int popupY = location[1] + key.y - popupHeight;

			// A previewOffset of -1 moves the popup down one key height, over the key, and 1 lifts
			// it a further key height; other values leave it directly above.
			switch (previewOffset) {
			case -1:
				popupY += key.height;
				break;
			case 1:
				popupY -= key.height;
				break;
			default:
				break;
			}

			// A dismiss scheduled by an earlier release is cancelled so it cannot close the
			// preview just shown.
			handler.removeMessages(MSG_DISMISS_PREVIEW);
			previewText.getBackground().setState(
					key.popupResId != 0 ? LONG_PRESSABLE_STATE_SET
							: EMPTY_STATE_SET);

			// An open popup is moved and resized in place; otherwise it is sized first and then
			// shown relative to popupParent.
			if (popup.isShowing()) {
				popup.update(popupX, popupY, popupWidth, popupHeight);
			} else {
				popup.setWidth(popupWidth);
				popup.setHeight(popupHeight);
				popup.showAtLocation(popupParent, Gravity.NO_GRAVITY, popupX,
						popupY);
			}
			previewText.setVisibility(VISIBLE);
		}
	}

	private int repeatKey = -1;

	/**
	 * Loads the key background, colours and text sizes from SkinManager and dimensions from
	 * resources, then builds the non-touchable preview popup, the gesture trace paint and the
	 * centred label paint. The shared key background's padding is read once here to place labels
	 * and icons, so the skin must supply that drawable.
	 */
	public KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Resources res = context.getResources();

		keyBackground = SkinManager
				.getSkinDrawable("keyboard_key_bg_x");

		previewOffset = res
				.getDimensionPixelOffset(R.dimen.keyboard_preview_offset);

		keyTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.keboard_keyTextSize);
		keyTextSizePressed = context.getResources().getDimensionPixelSize(
				R.dimen.keboard_keyTextSize_hi);
		funcColor = SkinManager
				.getSkinColor("keyboard_func_color");
		funcColorPressed = SkinManager
				.getSkinColor("keyboard_func_color_hi");
		textColor = SkinManager
				.getSkinColor("keyboard_text_color");
		textColorPressed = SkinManager
				.getSkinColor("keyboard_text_color_hi");
		smallTextColor = SkinManager
				.getSkinColor("keyboard_small_text_color");
		smallTextColorPressed = SkinManager
				.getSkinColor("keyboard_small_text_color_hi");
		smallTextSize = res
				.getDimensionPixelSize(R.dimen.keboard_smallTextSize);
		smallTextSizePressed = res
				.getDimensionPixelSize(R.dimen.keboard_smallTextSize_hi);
		verticalMinDistance = res
				.getDimensionPixelSize(R.dimen.motionVerticalMinDistance);
		shadowColor = SkinManager
				.getSkinColor("keyboard_shadow_color");
		previewShadowColor = SkinManager
				.getSkinColor("keyboard_key_preview_shadow_color");

		shadowRadius = res.getDimension(R.dimen.keyboard_shadow_radius);
		shadowOffset = res.getDimension(R.dimen.keyboard_shadow_offset);

		setBackgroundDrawable(SkinManager
				.getSkinDrawable("keyboard_background"));

		previewPopup = new PopupWindow(context);

		previewText = (TextView) inflater.inflate(R.layout.keyboard_key_preview,
				null);
		previewText.setTextColor(SkinManager
				.getSkinColor("keyboard_key_preview_text_color"));
		previewText.setBackgroundDrawable(SkinManager
				.getSkinDrawable("feedback_background"));
		// The inflated layout's text size becomes the fixed size applied to every label preview.
		previewTextSize = (int) previewText.getTextSize();
		previewPopup.setContentView(previewText);
		previewPopup.setBackgroundDrawable(null);
		previewPopup.setTouchable(false);
		popupParent = this;

		gesturePath = new Path();
		gesturePaint = new Paint();
		gesturePaint.setAntiAlias(true);
		gesturePaint.setDither(true);

		gesturePaint.setColor(res.getColor(R.color.swype_line_color));
		gesturePaint.setStyle(Paint.Style.STROKE);
		gesturePaint.setStrokeJoin(Paint.Join.ROUND);
		gesturePaint.setStrokeCap(Paint.Cap.ROUND);
		gesturePaint.setStrokeWidth(res
				.getDimensionPixelSize(R.dimen.swype_line_width));

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(0);
		textPaint.setTextAlign(Paint.Align.CENTER);

		padding = new Rect(0, 0, 0, 0);
		keyBackground.getPadding(padding);

		// The detector's own long press is off because long presses are timed with MSG_LONGPRESS;
		// when the detector consumes an event, onTouchEvent drops the pressed key and pending
		// timers.
		gestureDetector = new GestureDetector(getContext(),
				new FlingGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);

	}

	/**
	 * Position of the last ACTION_DOWN in content coordinates; it starts a gesture trace and
	 * replaces the release position under locked selection.
	 */
	private int downY;

	private int downX;

	/**
	 * Previous point of the gesture trace; the next move interpolates from here.
	 */
	private int lastX;

	private int lastY;

	private Paint gesturePaint;

	private Path gesturePath;

	/**
	 * gestureEnabled turns on trace input; gestureActive is true from the first move off the
	 * starting key until release.
	 */
	private boolean gestureEnabled = false;
	private boolean gestureActive = false;

	private Rect padding;

	TextView previewText;

	int previewOffset;

	private int keyTextSize;

	private int keyTextSizePressed;

	private int funcColor;

	private int funcColorPressed;

	private int textColor;

	private int textColorPressed;

	private int smallTextColor;

	private int smallTextColorPressed;

	private int smallTextSize;

	private int smallTextSizePressed;

	int verticalMinDistance;

	private int shadowColor;

	int previewShadowColor;

	float shadowRadius;

	float shadowOffset;

	/**
	 * Only ACTION_CANCEL reads these: when either is true, a showing preview is dismissed after 60
	 * ms.
	 */
	boolean previewOnUp = true;
	boolean previewOnCancel = true;

	/**
	 * The old keyboard's pressed key is released while keys still refers to its keys. Dropping the
	 * buffer and marking the whole view dirty makes the next draw repaint every key of the new
	 * keyboard.
	 */
	@SuppressWarnings("unchecked")
	public final void setKeyboard(Keyboard kb) {
		if (keyboard != null) {

			setPressedKey(-1);

		}

		keyboard = kb;
		List<Key> keysList = keyboard.getKeys();

		keys = keysList.toArray(new Key[keysList.size()]);

		buffer = null;
		invalidateAll();
	}

	private InputListener keyActionListener;

	public final void setKeyActionListener(InputListener listener) {
		keyActionListener = listener;
	}

	public final void setPreviewEnabled(boolean onUp, boolean onCancel) {
		previewOnUp = onUp;
		previewOnCancel = onCancel;
	}

	/**
	 * restoreSelection and reapplySelection both resend the long-press part of the touched key,
	 * only while selection is locked and a key is touched.
	 */
	protected final void restoreSelection() {

		if (lockedSelection) {

			if (touchedKey != -1) {
				dispatchKey(downX, downY, true);
			}
		}
	}

	protected final void reapplySelection() {
		if (lockedSelection) {

			if (touchedKey != -1) {
				dispatchKey(downX, downY, true);
			}
		}
	}

	public final void setGestureEnabled(boolean enabled) {
		gestureEnabled = enabled;
	}

	/**
	 * While true, moves leave the touched key unchanged and the release dispatches at the down
	 * position.
	 */
	boolean lockedSelection = false;

	public final void setLockedSelection(boolean lock) {
		lockedSelection = lock;
	}

	/**
	 * Removes the preview and the pending repeat, long-press and show-preview messages, and drops
	 * the bitmap so a later draw recreates it.
	 */
	public final void releaseResources() {

		if (previewPopup.isShowing()) {
			previewPopup.dismiss();
		}

		handler.removeMessages(MSG_REPEAT);
		handler.removeMessages(MSG_LONGPRESS);
		handler.removeMessages(MSG_SHOW_PREVIEW);

		buffer = null;
		bufferCanvas = null;

	}

	PopupWindow previewPopup;
	View popupParent;

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseResources();
	}

	/**
	 * Redraws one key into the buffer at once and invalidates only its rectangle, offset by the
	 * view padding; an index outside keys, including -1, is ignored.
	 */
	private void invalidateKey(int keyIndex) {

		if (keyIndex >= 0 && keyIndex < keys.length) {
			final Key key = keys[keyIndex];
			dirtyKey = key;
			dirtyRegion.union(key.x + getPaddingLeft(),
					key.y + getPaddingTop(), key.x + key.width + getPaddingLeft(),
					key.y + key.height + getPaddingTop());

			drawKeys();

			invalidate(key.x + getPaddingLeft(), key.y + getPaddingTop(), key.x
					+ key.width + getPaddingLeft(), key.y + key.height
					+ getPaddingTop());

		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The cached bitmap is reused unless marked dirty or dropped; the gesture path is drawn
		// over it on every frame.
		if (dirty || buffer == null) {

			drawKeys();

		}
		canvas.drawBitmap(buffer, 0, 0, null);

		canvas.drawPath(gesturePath, gesturePaint);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (keyboard == null) {
			setMeasuredDimension(getPaddingLeft() + getPaddingRight(),
					getPaddingTop() + getPaddingBottom());
		} else {

			int width = keyboard.getMinWidth() + getPaddingLeft()
					+ getPaddingRight();

			int offeredWidth = MeasureSpec.getSize(widthMeasureSpec);

			// An offered width below the needed width plus ten replaces it: a keyboard needing 720
			// px takes 725 when offered 725, and 600 when offered 600, but stays 720 when offered
			// 800.
			if (offeredWidth < width + 10) {
				width = offeredWidth;
			}
			// The height comes from the keyboard and padding, whatever the height spec.
			int height = keyboard.getHeight() + getPaddingTop()
					+ getPaddingBottom();

			setMeasuredDimension(width, height);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The bitmap still has the old size, so dropping it makes drawKeys create one that
		// matches.
		buffer = null;
	}

	private Rect clipBounds = new Rect(0, 0, 0, 0);

	private Paint textPaint;

	/**
	 * Paints keys into the buffer within dirtyRegion only. Creating the buffer marks the whole
	 * view dirty so the first paint covers every key.
	 */
	private void drawKeys() {
		if (buffer == null) {
			buffer = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer); 
			invalidateAll();
		}

		Canvas canvas = bufferCanvas;
		Drawable keyDrawable;

		// REPLACE makes the clip exactly the dirty region, discarding any clip left on the reused
		// canvas.
		canvas.clipRect( dirtyRegion , Region.Op.REPLACE );

		// With no keyboard the method returns before the dirty state below is cleared.
		if (keyboard == null)
			return;

		final Paint paint = textPaint;
		final Drawable keyBackground = this.keyBackground;
		final Rect clipBounds = this.clipBounds;
		final Rect padding = this.padding;
		final int kbdPaddingLeft = getPaddingLeft();
		final int kbdPaddingTop = getPaddingTop();
		final Keyboard.Key[] keys = this.keys;
		final Keyboard.Key oneKey = dirtyKey;

		boolean drawSingleKey = false;

		paint.setAlpha(255);
		paint.setColor(textColor);

		if (oneKey != null
				&& canvas.getClipBounds(clipBounds)) {
			// Single-key mode needs the clip to fit inside dirtyKey's rectangle with one pixel of
			// slack; a key at x 10, width 50 and zero padding accepts a clip from 9 to 61
			// horizontally.
			if (oneKey.x + kbdPaddingLeft - 1 <= clipBounds.left
					&& oneKey.y + kbdPaddingTop - 1 <= clipBounds.top
					&& oneKey.x + oneKey.width + kbdPaddingLeft + 1 >= clipBounds.right
					&& oneKey.y + oneKey.height + kbdPaddingTop + 1 >= clipBounds.bottom) {
				drawSingleKey = true;
			}
		}

		// Clearing only touches the clipped area, so keys outside it keep their cached pixels.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		final int keyCount = keys.length;
		for (int i = 0; i < keyCount; i++) {
			final IconKey key = (IconKey) keys[i];

			if (drawSingleKey && oneKey != key) {
				continue;
			}

			int[] drawableState = key.getCurrentDrawableState();

			
			// Enabled keys use their own background or the shared one, set to the key's drawable
			// state; disabled keys use their disabled background if present, else the shared one.
			if (key.isEnabled()) {
				keyDrawable = key.getKeyBackground();

				if (keyDrawable == null) {
					keyDrawable = keyBackground;
				}

				keyDrawable.setState(drawableState);
			} else {
				keyDrawable = key.getDisabledBackground();
				if (keyDrawable == null) {
					keyBackground.setState(drawableState);
					keyDrawable = keyBackground;
				}
			}

			
			Rect bounds = keyDrawable.getBounds();
			// Bounds are reset only when the size differs, since one shared drawable may be drawn
			// for keys of different sizes.
			if (key.width != bounds.right || key.height != bounds.bottom) {
				keyDrawable.setBounds(0, 0, key.width, key.height);
			}
			// Drawing is in key-local coordinates; the matching translate at the end of the loop
			// body must run for every key or later keys are drawn offset.
			canvas.translate(key.x + kbdPaddingLeft, key.y + kbdPaddingTop);
			keyDrawable.draw(canvas);

			String label = getKeyLabel(key, 0).toString();

			if (label.length() > 0) { 
				
				paint.setTypeface(Typeface.DEFAULT);
				Rect labelPadding = new Rect();

				// Label padding comes from the drawable for the current state when there is one.
				Drawable bg = keyDrawable.getCurrent();

				if (bg != null){
					bg.getPadding(labelPadding);
				}else{
					keyDrawable.getPadding(labelPadding);
				}

				Rect labelBounds = new Rect();
				Rect smallLabelBounds = new Rect();

				int textSize = 0;
				int smallTextSize = 0;
				int shrink = 0;

				// shrink the label until it fits inside the key background padding
				for (;; shrink++) {
					// A non-zero key text size overrides the configured text size. The size then drops
					// 1 px per pass until the label fits inside the background padding. For
					// example, with a 40 px key and 6 px padding on each side, the label must be
					// under 28 px wide.
					textSize = key.getKeyTextSize();

					if (textSize == 0) {
						if (key.pressed)
							textSize = keyTextSizePressed;
						else
							textSize = keyTextSize;
					}

					paint.setTextSize(textSize - shrink);
					paint.getTextBounds(label, 0, label.length(), labelBounds);
					if (labelBounds.width() < (key.width - labelPadding.left - labelPadding.right)
							&& labelBounds.height() < (key.height - labelPadding.top - labelPadding.bottom))
						break;
				}

				String smallLabel = getKeyLabel(key, 1).toString();

				// The small label is part 1 of the key label, drawn only when it differs from the
				// main one; a label "1`!" gives main "1" and small "!".
				if ((smallLabel.length() > 0) && (!smallLabel.equals(label))) {
					smallTextSize = key.getKeyTextSize();

					if (smallTextSize == 0) {
						if (key.pressed)
							smallTextSize = smallTextSizePressed;
						else
							smallTextSize = this.smallTextSize;
					}
					paint.setTextSize(smallTextSize);
					paint.getTextBounds(smallLabel, 0, smallLabel.length(), smallLabelBounds);
				}

				// labelBounds.top is the negative ascent, so subtracting it turns a top edge into
				// a baseline. In portrait both labels are centred as a stack: key height 80, label
				// height 30 with top -24 and small label height 20 give (80 - 20 - 30) / 2 + 24 =
				// 39. Otherwise the main label is centred alone; orientation is 0 until
				// setOrientation is called, which selects that branch.
				if (labelBounds.height() != 0) {
					paint.setTextSize(textSize - shrink);
					if (key.functionKey) {
						paint.setColor(key.pressed ? funcColorPressed
								: funcColor);
					} else {
						paint.setColor(key.pressed ? textColorPressed
								: textColor);
					}

					paint.setShadowLayer(shadowRadius, shadowOffset,
							shadowOffset, shadowColor);

					canvas.drawText(
							label,
							padding.left
									+ (key.width - padding.left - padding.right)
									/ 2,
							(orientation == Configuration.ORIENTATION_PORTRAIT) ? (((key.height
									- smallLabelBounds.height() - labelBounds.height()) / 2) - labelBounds.top)
									: (((key.height - labelBounds.height()) / 2) - labelBounds.top),
							paint);
					// Removing the shadow keeps it off the small label and later keys.
					paint.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
				}

				// The small label is centred on a point inside the right padding; in portrait its
				// baseline sits near the bottom, so key height 80, bottom padding 10 and label
				// height 20 give 80 - 5 - 10 = 65.
				if (smallLabelBounds.height() != 0) {
					paint.setTextSize(smallTextSize);
					paint.setColor(key.pressed ? smallTextColorPressed
							: smallTextColor);
					canvas.drawText(
							smallLabel,
							key.width - padding.right - smallLabelBounds.width() / 2,
							(orientation == Configuration.ORIENTATION_PORTRAIT) ? key.height
									- padding.bottom
									/ 2
									- smallLabelBounds.height()
									/ 2
									: (((key.height - smallLabelBounds.height()) / 2) - smallLabelBounds.top),
							paint);

				}
			} else if (key.icon != null) {

				Drawable icon;
				// A disabled key falls back to its normal icon when it has no disabled icon.
				if (key.isEnabled()) {
					icon = key.icon;
					icon.setState(key.getCurrentDrawableState());
				} else {
					icon = key.getDisabledIcon();
					if (icon == null) {
						icon = key.icon;
					}

				}

				
				// Icons larger than the key in either dimension go through a ScaleDrawable whose
				// scale is one minus the ratio of usable height to icon height.
				if ((key.height < icon.getIntrinsicHeight())
						|| (key.width < icon.getIntrinsicWidth())) {

					float scale = 1.0f
							- (float) (key.height - padding.top - padding.bottom)
							/ (float) icon.getIntrinsicHeight();

					ScaleDrawable scaleIcon = new ScaleDrawable(icon, 0, scale,
							scale);
					int scaleIconX = ((key.width - padding.left - padding.right) - scaleIcon
							.getIntrinsicWidth()) / 2 + padding.left;
					int scaleIconY = ((key.height - padding.top - padding.bottom) - scaleIcon
							.getIntrinsicHeight()) / 2 + padding.top;

					canvas.translate(scaleIconX, scaleIconY);
					scaleIcon.setBounds(0, 0, scaleIcon.getIntrinsicWidth(),
							scaleIcon.getIntrinsicHeight());

					scaleIcon.getDrawable().draw(canvas);
					canvas.translate(-scaleIconX, -scaleIconY);

				} else {
					// Other icons are centred inside the background padding: key width 60, left
					// and right padding 5 and a 30 px icon give iconX (50 - 30) / 2 + 5 = 15.
					int iconX = ((key.width - padding.left - padding.right) - icon
							.getIntrinsicWidth()) / 2 + padding.left;
					int iconY = ((key.height - padding.top - padding.bottom) - icon
							.getIntrinsicHeight()) / 2 + padding.top;

					canvas.translate(iconX, iconY);
					icon.setBounds(0, 0, icon.getIntrinsicWidth(),
							icon.getIntrinsicHeight());
					icon.draw(canvas);
					canvas.translate(-iconX, -iconY);

				}

			} else if (key.getPressedIcon() != null) {
				// Keys with only a pressed icon draw it centred the same way, with its state taken
				// from the key.
				Drawable icon;

				int[] iconState = key.getCurrentDrawableState();

				if (key.isEnabled()) {
					icon = key.getPressedIcon();

					icon.setState(iconState);
				} else {
					icon = key.getDisabledIcon();
					if (icon == null) {
						icon = key.getPressedIcon();

						icon.setState(iconState);
					}

				}

				int iconX = ((key.width - padding.left - padding.right) - icon
						.getIntrinsicWidth()) / 2 + padding.left;
				int iconY = ((key.height - padding.top - padding.bottom) - icon
						.getIntrinsicHeight()) / 2 + padding.top;

				canvas.translate(iconX, iconY);
				icon.setBounds(0, 0, icon.getIntrinsicWidth(),
						icon.getIntrinsicHeight());
				icon.draw(canvas);
				canvas.translate(-iconX, -iconY);

			}

			canvas.translate(-key.x - kbdPaddingLeft, -key.y - kbdPaddingTop);
		}

		// Clearing the dirty state marks the buffer as current for onDraw.
		dirtyKey = null;
		dirty = false;
		dirtyRegion.setEmpty();
	}

	/**
	 * Marks the whole view for repainting; the bitmap is redrawn on the next onDraw.
	 */
	private void invalidateAll() {
		dirtyRegion
				.union(0, 0, getWidth(), getHeight());
		dirty = true;
		invalidate();
	}

	/**
	 * Receives the repeat, long-press and preview messages posted by this view, and is built with
	 * a reference to it.
	 */
	Handler handler = new KeyboardMessageHandler(this);

	/**
	 * Returns the requested backtick-separated part of key.label, falling back to part 0 when it
	 * is missing, after shift casing; a key with no label gives an empty string.
	 */
	private CharSequence getKeyLabel(Key key, int part) {
		CharSequence label;
		if (key.label != null) {
			String text = String.valueOf(key.label);
			String parts[] = text.split("`");
			if (part < parts.length)
				label = applyShiftCase(parts[part]);
			else
				label = applyShiftCase(parts[0]);

		} else
			label = "";

		return label;
	}

	/**
	 * While shifted, labels of one or two characters that begin in lower case are upper-cased, so
	 * "a" becomes "A" and "ab" "AB", while "abc" stays as it is. A keyboard must be set.
	 */
	private CharSequence applyShiftCase(CharSequence label) {
		boolean upperCase = keyboard.isShifted();
		if (upperCase && label != null && label.length() < 3
				&& Character.isLowerCase(label.charAt(0))) {
			return label.toString().toUpperCase();
		} else {
			return label;
		}
	}

	public final boolean isShifted() {
		if (keyboard != null) {

			return keyboard.isShifted();

		}
		return false;
	}

	
	/**
	 * Returns true, and repaints every key, only when the keyboard reports a change of shift
	 * state.
	 */
	public final boolean setShifted(boolean shiftState) {
		boolean shiftChanged = false;
		if (keyboard != null) {
			if (keyboard.setShifted(shiftState)) {
				shiftChanged = true;
				invalidateAll();
			}
		}

		return shiftChanged;
	}

	/**
	 * Only keys from getNearestKeys are tested; if several contain the point, the last one in that
	 * list wins, and -1 means none. A keyboard must be set.
	 */
	private int findKeyAt(int x, int y) {

		Key[] keys = this.keys;

		int touchedKey = -1;

		int[] nearbyKeyIndices = keyboard.getNearestKeys(x, y);
		final int keyCount = nearbyKeyIndices.length;
		for (int i = 0; i < keyCount; i++) {
			final Key key = keys[nearbyKeyIndices[i]];
			if (key.isInside(x, y)) {
				touchedKey = nearbyKeyIndices[i];

			}
		}

		return touchedKey;
	}

	/**
	 * On a change, the old key is released, passing true when no key is now pressed, and the new
	 * key pressed, each redrawn at once. Then a pending preview is cancelled; a release dismisses
	 * a showing preview after 60 ms, and a new key posts a preview message carrying its index and
	 * the longPressed flag, at once if the preview is already visible and after 100 ms otherwise.
	 */
	void setPressedKey(int keyIndex) {
		Key[] keys;

		int oldKeyIndex = pressedIndex;
		PopupWindow popup = previewPopup;

		pressedIndex = keyIndex;

		keys = this.keys;

		if (oldKeyIndex != pressedIndex) {
			if (oldKeyIndex != -1 && keys.length > oldKeyIndex) {

				keys[oldKeyIndex].onReleased(pressedIndex == -1);
				invalidateKey(oldKeyIndex);
			}
			if (pressedIndex != -1 && keys.length > pressedIndex) {

				keys[pressedIndex].onPressed();

				invalidateKey(pressedIndex);
			}

		}
		if (oldKeyIndex != pressedIndex) {

			handler.removeMessages(MSG_SHOW_PREVIEW);

			if (popup.isShowing() && keyIndex == -1) {
				handler.sendMessageDelayed(handler
						.obtainMessage(MSG_DISMISS_PREVIEW),
						60);
			}
			if (keyIndex != -1) {

				if (popup.isShowing() && previewText.getVisibility() == VISIBLE) {
					handler.sendMessage(handler.obtainMessage(
							MSG_SHOW_PREVIEW, keyIndex,
							longPressed ? 1 : 0));

				} else {

					handler.sendMessageDelayed(handler.obtainMessage(
							MSG_SHOW_PREVIEW, keyIndex,
							longPressed ? 1 : 0),
							100);
				}
			}
		}

	}

	/**
	 * Set when the long-press timer fires and cleared on each down, release and cancel; it selects
	 * part 1 of the key text or label on dispatch and in previews.
	 */
	boolean longPressed = false;

	/**
	 * The long-press timer fired: the release dispatches the key's long-press part.
	 */
	final void onLongPressTimeout() {
		longPressed = true;
	}

	/**
	 * Coordinates are made relative to the content area so they match key positions; every event
	 * is reported as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {

		int touchX = ((int) me.getX()) - getPaddingLeft();
		int touchY = ((int) me.getY()) - getPaddingTop();
		int action = me.getAction();
		boolean result = true;
		int keyIndex = findKeyAt(touchX, touchY);

		// Outside a gesture trace, a disabled key absorbs every event. Release only clears pending
		// messages and the pressed key; nothing is dispatched.
		if (keyIndex != -1 && !gestureActive && !((IconKey) keys[keyIndex]).isEnabled()) {
			if (action == MotionEvent.ACTION_UP) {
				handler.removeMessages(MSG_SHOW_PREVIEW);
				handler.removeMessages(MSG_REPEAT);
				handler.removeMessages(MSG_LONGPRESS);
				setPressedKey(-1);

			}

			return result;
		}

		// When the detector consumes the event, the pressed key, repeat and long-press timer are
		// cleared and handling stops.
		if (gestureDetector.onTouchEvent(me)) {
			setPressedKey(-1);

			handler.removeMessages(MSG_REPEAT);
			handler.removeMessages(MSG_LONGPRESS);

			return result;
		}

		switch (action) {
		case MotionEvent.ACTION_MOVE:

			keyIndex = findKeyAt(touchX, touchY);

			// Moving onto another key stops the long-press timer and repeat of the previous one.
			if (keyIndex != touchedKey) {
				handler.removeMessages(MSG_LONGPRESS);
				handler.removeMessages(MSG_REPEAT);

				repeatKey = -1;
			}

			if (gestureEnabled) {
				// The first move off the starting key turns the touch into a trace that begins at
				// the down point; the pressed key and its preview are dropped, and no key is
				// dispatched on release.
				if (!gestureActive && keyIndex != touchedKey) {
					gestureActive = true;

					handler.removeMessages(MSG_SHOW_PREVIEW);

					setPressedKey(-1);
					invalidateKey(touchedKey);
					repeatKey = -1;

					longPressed = false;
					touchedKey = -1;
					gesturePath.reset();
					gesturePath.moveTo(downX, downY);

					lastX = downX;
					lastY = downY;

					return result;
				}

				if (gestureActive) {

					int x = lastX;
					int y = lastY;

					// The segment since the last point is sampled once per pixel along its longer
					// axis: from (0,0) to (10,4) there are 10 steps of 1 and 0.4. With no movement
					// steps is 0 and the loop does not run.
					float steps = Math
							.abs(touchX
									- x) >= Math
									.abs(touchY
											- y) ? Math
									.abs(touchX
											- x)
									: Math
											.abs(touchY 
													- y);

					float stepX = (float) (touchX - x) / steps;

					float stepY = (float) (touchY - y) / steps;

					int cx;
					int cy;
					float px = x;
					float py = y;
					int pointKey;

					// report every key crossed on the straight line since the last point
					for (int i = 1; i <= steps; i++) {
						cx = (int) (px + 0.5);
						cy = (int) (py + 0.5);

						pointKey = findKeyAt(cx, cy);

						// Consecutive samples over the same key report it once; returning to a key
						// after visiting another reports it again.
						if (pointKey != -1
								&& pointKey != lastGestureKey) {
							keyActionListener
									.onKeyPressed(keys[pointKey].codes[0]);

							lastGestureKey = pointKey;
						}
						px += stepX;
						py += stepY;
					}

					gesturePath.lineTo(touchX, touchY);
					invalidate();

					lastX = touchX;
					lastY = touchY;
				}
			} else if (lockedSelection) {
			} else {

				boolean continueLongPress;

				// Staying on the touched key keeps the running long-press timer; a new key becomes
				// touchedKey and restarts the 800 ms timer, and leaving all keys cancels it.
				if (keyIndex != -1) {
					if (touchedKey != -1 && keyIndex == touchedKey) {
						continueLongPress = true;
					} else {
						touchedKey = keyIndex;
						continueLongPress = false;
					}

					if (keyIndex != repeatKey) {
						handler.removeMessages(MSG_REPEAT);
						repeatKey = -1;
					}
				} else {
					continueLongPress = false;
				}

				if (!continueLongPress) {
					handler.removeMessages(MSG_LONGPRESS);
					// Long pressable
					if (keyIndex != -1) {
						Message msg = handler
								.obtainMessage(
										MSG_LONGPRESS,
										me);
						handler.sendMessageDelayed(msg, 800);
					}
				}
				setPressedKey(keyIndex);
			}
			break;
		case MotionEvent.ACTION_DOWN:

			keyIndex = findKeyAt(touchX, touchY);

			downX = touchX;
			downY = touchY;

			touchedKey = keyIndex;

			keyActionListener
					.onPress(keyIndex != -1 ? keys[keyIndex].codes[0]
							: 0);

			// A repeatable key is sent at once and MSG_REPEAT is posted for 400 ms later; because
			// repeatKey stays set, the release does not send it again.
			if (touchedKey >= 0 ) {
				if (keys[touchedKey].repeatable) {

					repeatKey = touchedKey;

					handleRepeat();

					Message msg = handler
							.obtainMessage(MSG_REPEAT);
					handler.sendMessageDelayed(msg, 400);

				}
			}

			// Each down on a key starts the 800 ms long-press timer.
			if (touchedKey != -1) {
				Message msg = handler.obtainMessage(
						MSG_LONGPRESS, me);
				handler.sendMessageDelayed(msg, 800);
			}

			setPressedKey(keyIndex);
			longPressed = false;
			
			break;
		case MotionEvent.ACTION_UP:
			if (gestureActive) {
				// The end of a gesture trace is reported through onGestureEnd, and the path is
				// cleared from the screen.
				keyActionListener.onGestureEnd();
				gestureActive = false;
				lastGestureKey = -1;
				gesturePath.reset();
				invalidate();
			} else if ( touchedKey != -1) {

				handler.removeMessages(MSG_SHOW_PREVIEW);
				handler.removeMessages(MSG_REPEAT);
				handler.removeMessages(MSG_LONGPRESS);

				// Under locked selection the key is dispatched from the down position.
				if (lockedSelection) {
					touchX = downX;
					touchY = downY;
				}

				setPressedKey(-1);

				// Repeatable keys were already sent on down, so only non-repeating presses
				// dispatch on release.
				if (repeatKey == -1)
					dispatchKeyAt(touchX, touchY);

				invalidateKey(touchedKey);

				repeatKey = -1;
				longPressed = false;
				
			}
			
			break;

		case MotionEvent.ACTION_CANCEL:
			if (previewOnUp || previewOnCancel) {
				handler.removeMessages(MSG_SHOW_PREVIEW);
				if (previewPopup.isShowing()) {
					handler.sendMessageDelayed(handler
							.obtainMessage(MSG_DISMISS_PREVIEW),
							60);
				}
			}

			// A cancelled touch resets the key state without dispatching anything.
			repeatKey = -1;
			if (touchedKey != -1) {
				keys[touchedKey].onReleased(false);

				keys[touchedKey].pressed = false;
			}
			longPressed = false;
			
			break;
		}

		return result;
	}

	/**
	 * Pixel size read from the preview layout in the constructor and applied to each label
	 * preview.
	 */
	int previewTextSize;

	/**
	 * Stores the screen orientation that drawKeys uses to place labels; super is not called, so
	 * LinearLayout's own orientation stays unchanged.
	 */
	@Override
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

}
