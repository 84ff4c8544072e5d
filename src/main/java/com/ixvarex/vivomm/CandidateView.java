/*
 * Draws candidate labels side by side in a horizontally scrollable strip and reports taps on them.
 * Callers append with addCandidate, then call layoutCandidates, which measures each label, stores
 * one hit rectangle per cell and returns the total width. clearCandidates resets both lists and
 * the scroll state and must come before the next fill. Scrolling is kept by hand in scrollOffset,
 * and getClampedScrollX applies it both when drawing and when hit testing. A GestureDetector
 * receives every touch: a press records the cell under the finger, and a tap that ends on that
 * same cell hands its candidate to the KeyboardListener.
 */
package com.ixvarex.vivomm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.ixvarex.vivomm.a.KeyboardListener;
import com.ixvarex.vivomm.engine.ImeController;
import com.ixvarex.vivomm.skin.SkinManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class CandidateView extends ScrollView implements
		GestureDetector.OnGestureListener {

	/**
	 * Layout and drawing handle only the first 88 entries, even when more have been added.
	 */
	final static int maxCandidates = 88;
	private GestureDetector gestureDetector;
	/**
	 * Parallel to candidates: rectangle i belongs to candidate i, in content coordinates before
	 * the scroll offset is applied.
	 */
	private Vector candidateRects;
	private List candidates;
	private RectF tempRect;
	private Paint textPaint;
	private int normalColor;
	private int activeColor;
	private Drawable highlightDrawable;
	private int separatorWidth;
	private int contentWidth = 0;
	/**
	 * Pixels the content is shifted left, so it is zero or negative; it is clamped by onScroll and
	 * again by getClampedScrollX.
	 */
	private int scrollOffset = 0;
	private float horizontalPadding = 0;
	private Drawable separatorDrawable;
	private boolean showHighlight = true;
	private int selectedIndex = 0;
	private Paint.FontMetricsInt fontMetrics;
	private KeyboardListener listener;
	/**
	 * Cell under the last press, or -1 when there is none or a scroll has started; a tap only
	 * picks when it lands on this index.
	 */
	private int pressedIndex = -1;
	
	public CandidateView(Context context, AttributeSet attrs) {
		super(context, attrs);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);

		gestureDetector = new GestureDetector(this);
		candidateRects = new Vector();

		this.candidates = new LinkedList();
		tempRect = new RectF();

		Resources res = context.getResources();

		horizontalPadding = res.getDimension(R.dimen.candidate_margin_left_right);
		highlightDrawable = SkinManager.getSkinDrawable("candidate_hl_bg");
		normalColor = SkinManager.getSkinColor("candidate_color");
		activeColor = SkinManager.getSkinColor("candidate_active_color");

		textPaint.setTextSize(res
				.getDimensionPixelSize(R.dimen.candidate_text_size));
		textPaint.setStrokeWidth(0.5f);
		fontMetrics = textPaint.getFontMetricsInt();

		this.separatorWidth = res
				.getDimensionPixelSize(R.dimen.candidate_separator_width);
		this.separatorDrawable = SkinManager.getSkinDrawable("candidate_separator_bg");
	}

	
	/**
	 * Moves the touch into content coordinates: with a clamped scroll of -100 a touch at x 20
	 * becomes 120. The first rectangle that contains the point wins; otherwise the cell whose
	 * centre is nearest by squared distance is chosen. Any touch therefore maps to some cell, and
	 * -1 is returned only when there are no rectangles.
	 */
	private int findCandidateAt(int x, int y) {
		x -= getClampedScrollX();
		int result = -1;
		float minDistance = Float.MAX_VALUE;
		for (int i = 0; i < this.candidateRects.size(); ++i) {
			RectF rect = (RectF) this.candidateRects.elementAt(i);

			// first, box hit testing
			if (rect.left < x && rect.right > x && rect.top < y && rect.bottom > y) {
				result = i;
				break;
			}

			// update the nearest score
			float centerX = (rect.left + rect.right) / 2;
			float centerY = (rect.top + rect.bottom) / 2;
			float dx = centerX - x;
			float dy = centerY - y;
			float distance = dx * dx + dy * dy;

			if (distance < minDistance) {
				minDistance = distance;
				result = i;
			}
		}
		return result;
	}

	/**
	 * Returns 0 when all content fits; otherwise it clamps the offset into the range from
	 * getWidth() - contentWidth up to 0. With a width of 480 and content of 700 the range is
	 * -220..0, so an offset of -300 gives -220.
	 */
	private int getClampedScrollX() {
		if (contentWidth < getWidth()) {
			return 0;
		} else if (scrollOffset > 0) {
			return 0;
		} else if (scrollOffset < getWidth() - contentWidth) {
			return getWidth() - contentWidth;
		}
		return scrollOffset;
	}

	
	public final List getCandidates() {
		return this.candidates;
	}

	/**
	 * An out-of-range index is ignored and the previous selection is kept.
	 */
	public final void setSelectedIndex(int i) {
		if (i >= 0 && i < candidates.size()) {
			selectedIndex = i;
		}
	}

	
	public final void setListener(KeyboardListener listener) {
		this.listener = listener;
	}
	

	/**
	 * Appends without any limit and always returns true; the 88-entry cap applies only when laying
	 * out and drawing.
	 */
	public final boolean addCandidate(IntStringPair candidate) {
		candidates.add(candidate);
		return true;
	}
	

	/**
	 * layout candidates
	 * 
	 * @return the required size for show all candidates
	 */
	public final int layoutCandidates() {

		float left = getPaddingLeft();
		Resources res = getContext().getResources();
		int containerHeight = res
				.getDimensionPixelSize(R.dimen.candidate_container_height);

		this.contentWidth = 0;
		// Each cell is the label width plus horizontalPadding on both sides and spans from the top
		// padding plus 1 down to the container height minus the bottom padding minus 1; the next
		// cell starts one separator width further on.
		for (int i = 0; i < this.candidates.size() && i < maxCandidates; ++i) {
			IntStringPair candidate = (IntStringPair) this.candidates.get(i);
			float cellWidth = this.textPaint.measureText(candidate.getLabel())
					+ horizontalPadding * 2;
			this.contentWidth += separatorWidth + cellWidth;

			RectF rect = new RectF();
			rect.set(left, getPaddingTop() + 1, left + cellWidth,
					containerHeight - getPaddingBottom() - 1);
			this.candidateRects.add(rect);
			left = cellWidth + separatorWidth + left;
		}
		
		// Adds one container height of trailing width. With two 58 px cells and a height of 48, the result
		// is 164.
		contentWidth += containerHeight;

		requestLayout();
		// Only the content area, from 0 to contentWidth and from 0 to the container height, is
		// invalidated.
		invalidate(new Rect(0, 0, contentWidth, containerHeight));

		return contentWidth;
	}

	/**
	 * get the candidate of position
	 * 
	 * @param position
	 *            index of candidates
	 * @return candidate
	 */
	public final IntStringPair getCandidate(int position) {
		return (IntStringPair) this.candidates.get(position);
	}

	/**
	 * Returns null when the list is empty or selectedIndex falls outside it.
	 */
	public final IntStringPair getSelectedCandidate() {
		if (selectedIndex >= 0 && selectedIndex < candidates.size()) {
			return (IntStringPair) this.candidates.get(selectedIndex);
		}
		return null;
	}

	@Override
	protected int computeHorizontalScrollExtent() {
		return getWidth();
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return Math.abs(getClampedScrollX());
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return contentWidth;
	}

	/**
	 * Besides emptying both lists, this resets the press, the width and the scroll, and moves the
	 * selection back to the first cell.
	 */
	public final void clearCandidates() {
		for (int i = 0; i < this.candidates.size(); ++i) {
			this.candidates.set(i, null);

		}
		pressedIndex = -1;
		contentWidth = 0;
		scrollOffset = 0;
		selectedIndex = 0;
		this.candidates.clear();
		this.candidateRects.clear();
	}
	
	

	/**
	 * get candidates number
	 * 
	 * @return candidates number
	 */
	public final int getCandidateCount() {
		return this.candidates.size();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!this.candidates.isEmpty()) {
			// Shifting the canvas lets rectangles stored in content coordinates be drawn
			// unchanged; the shift is undone after the loop.
			canvas.translate(getClampedScrollX(), 0);

			for (int i = 0; i < this.candidates.size() && i < maxCandidates; ++i) {
				RectF rect = (RectF) this.candidateRects.get(i);
				String label = ((IntStringPair) this.candidates.get(i)).getLabel();
					
				// Skips any cell that lies wholly left or right of the visible area.
				if (rect.right + getClampedScrollX() < 0 || rect.left + getClampedScrollX() > getWidth()) {
					continue;
				}

				// A cell is highlighted only while ImeController reports input or while a press is
				// in progress.
				boolean selected = this.showHighlight && selectedIndex == i
						&& (!ImeController.isInputEmpty() || pressedIndex != -1);

				// only draw boundary if required
				if (selected) {
					tempRect.set(rect.left, rect.top, rect.right, rect.bottom);
					this.highlightDrawable.setBounds((int) tempRect.left,
							(int) tempRect.top, (int) tempRect.right,
							(int) tempRect.bottom);
					this.highlightDrawable.draw(canvas);
				}

				// draw text
				if (selected) {
					this.textPaint.setColor(activeColor);
				} else {
					this.textPaint.setColor(normalColor);
				}
				// Centres the text vertically: with top 1, height 46, font top -30 and bottom 8
				// the text is 38 high, so the baseline is 1 + 30 + 4 = 35.
				int baseline = (int) rect.top -
						fontMetrics.top + ((int)rect.height() - (fontMetrics.bottom - fontMetrics.top)) / 2;
				canvas.drawText(label, rect.left + horizontalPadding, baseline,
						this.textPaint);
				
				// draw separator
				this.separatorDrawable.setBounds((int) rect.right, (int) rect.top, 
						(int) rect.right + this.separatorWidth, (int) rect.bottom);
				this.separatorDrawable.draw(canvas);

			}
			
			canvas.translate(-getClampedScrollX(), 0);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Any scroll cancels the press, so the release that ends it does not pick a candidate.
		// When the content is narrower than the view the offset can end up positive, but
		// getClampedScrollX returns 0 in that case.
		pressedIndex = -1;
		scrollOffset -= distanceX;
		if (scrollOffset > 0) {
			scrollOffset = 0;
		}
		if (scrollOffset < getWidth() - contentWidth) {
			scrollOffset = getWidth() - contentWidth;
		}
		invalidate();
		
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		int index = findCandidateAt(x, y);	
		// A pick happens only when the release lands on the cell recorded at press time; otherwise
		// the press is dropped. listener must be set before this runs.
		if (index == -1 || pressedIndex != index) {
			pressedIndex = -1;
		} else if (index >= 0 && index < candidates.size()) {
			IntStringPair candidate = (IntStringPair) this.candidates.get(index);
			this.listener.onCandidatePicked(candidate);
		}
		
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Events that the detector reports as unhandled fall through to this branch; onDown
		// returns false, so each press sets both the selected and pressed cell here. Returning
		// true keeps the rest of the gesture coming to this view.
		if (!gestureDetector.onTouchEvent(e)) {
			int index = findCandidateAt((int)e.getX(), (int)e.getY());
			if (e.getAction() == MotionEvent.ACTION_UP) {
				onSingleTapUp(e);
			} else if (e.getAction() == MotionEvent.ACTION_DOWN) {
				selectedIndex = index;
				pressedIndex = index;
				invalidate();
			}
		}
		
		return true;
	}
	
}
