/*
 * Custom scrolling grid of symbol items inside a ScrollView. setContent splits a delimited string
 * into CandidateItems and lays them out in rows that stretch to fill the width. onDraw paints the
 * visible items shifted by scrollOffset, which stays at or below 0. Touches go through a
 * GestureDetector: a press highlights an item, a drag past the touch slop scrolls, a fling pages
 * via ScrollAnimator, and a tap or release on the highlighted item sends its text to the
 * InputListener. setPageRows and setContent read getHeight, so they size items sensibly only after
 * the view has a height.
 */
package com.ixvarex.wcl.symbol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.a.InputListener;
import com.ixvarex.wcl.CandidateItem;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SymbolFullWCLView extends ScrollView implements GestureDetector.OnGestureListener {

	private ItemPainter painter = ItemPainter.getInstance();
	/**
	 * Raw list holding CandidateItem objects in token order. An item's index doubles as its
	 * selection index.
	 */
	ArrayList items = new ArrayList();

	/**
	 * -1 means no item is highlighted.
	 */
	private int selectedIndex = -1;
	private int itemHeight = 0;
	private int minItemWidth = 120;

	private int xGap = 0;
	private int yMargin = 10;
	private int xMargin = 10;
	private int rowCount = 0;
	private int pageRows = 0;
	/**
	 * Content shift in pixels, 0 at the top and negative when scrolled down. It may leave the
	 * valid range during a drag and is clamped when read for drawing.
	 */
	int scrollOffset = 0;
	private int viewWidth = 0;
	private int contentHeight = 0;
	private static int touchSlop = 0;
	
	private GestureDetector gestureDetector = null;
	private ScrollAnimator scroller = null;
	private InputListener listener = null;
	private int scrollDelta = 0;
	private boolean isDragging = false;

	public SymbolFullWCLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SymbolFullWCLView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void scrollToRow(int row) {
		this.scrollOffset = getClampedScrollOffset();
		// Keeps the target at or before the start of the last full page. With 10 rows and 4 per
		// page, any row from 6 up becomes 6.
		if (row >= this.rowCount - this.pageRows && this.rowCount > this.pageRows) {
			row = this.rowCount - this.pageRows;
		}
		if (row < 0) {
			row = 0;
		}
		int offset = row * (this.itemHeight + this.yMargin);
		// ScrollAnimator subtracts its argument from the current offset, so the offset ends at
		// -offset. Row 3 with 40 px items and a 10 px margin ends at -150.
		scroller.start(offset + getClampedScrollOffset());
	}

	private void init(Context context) {
		painter = ItemPainter.getInstance();
		painter.init(context);
		xGap = context.getResources().getDimensionPixelSize(R.dimen.SYMBOL_CV_X_GAP);
		this.itemHeight = 0;
		minItemWidth = context.getResources().getDimensionPixelSize(R.dimen.SYMBOL_MIN_ITEM_WIDTH);
		yMargin = context.getResources().getDimensionPixelSize(R.dimen.SYMBOL_YMARGIN);
		xMargin = context.getResources().getDimensionPixelSize(R.dimen.SYMBOL_XMARGIN);
		gestureDetector = new GestureDetector(this);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new ScrollAnimator(this);
	}

	private void highlightAt(MotionEvent e) {
		for (int index = 0; index < items.size(); index++) {
			CandidateItem item = (CandidateItem)items.get(index);
			if (!item.isEnabled()) {
				continue;
			}
			// Subtracting the non-positive offset turns screen y into content y. A touch at 50
			// with offset -200 tests at 250. A touch on the already selected item changes nothing.
			if (item.hitTest((int)e.getX(), (int)e.getY() - this.getClampedScrollOffset())
					&& index != selectedIndex) {
				// clear last selected item
				if (selectedIndex != -1 && selectedIndex < items.size()) {
					CandidateItem last = (CandidateItem)items.get(selectedIndex);
					last.setDrawableState(View.ENABLED_STATE_SET);
					last.setSelected(false);
				}

				// highlight current candidate item
				item.setDrawableState(View.SELECTED_STATE_SET);
				item.setSelected(true);
				selectedIndex = index;
				invalidate();
			}
		}
	}

	private void selectAt(MotionEvent e) {
		if (selectedIndex >= 0 && selectedIndex < items.size()) {
			CandidateItem item = (CandidateItem)items.get(selectedIndex);
			// Text is sent only if the release point is still inside the highlighted item.
			if (item.isEnabled() && item.hitTest((int)e.getX(), (int)e.getY() - this.getClampedScrollOffset())
					&& this.listener != null) {
				this.listener.onText(item.getText());
			}
		}

		// Writes back the clamped offset, so a drag past either end snaps back when the finger
		// lifts.
		scrollOffset = getClampedScrollOffset();
	}

	protected final int getClampedScrollOffset() {
		// Returns 0 when the content fits. Otherwise the offset is limited to height -
		// contentHeight .. 0. With height 300 and content 800, -600 becomes -500.
		return contentHeight < getHeight() ? 0 : scrollOffset > 0 ? 0 : scrollOffset < getHeight() - contentHeight ? getHeight() - contentHeight : scrollOffset;
	}

	// Makes the scroll bars reachable for ScrollAnimator within this package.
	@Override
	protected boolean awakenScrollBars() {
		return super.awakenScrollBars();
	}

	public final void setPageRows(int rows, int padding) {
		pageRows = rows;
		if (this.pageRows == 0) {
			// A row count of 0 means fit as many fixed-height rows as possible, trying from 20
			// downward.
			itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.SYMBOL_IV_WCL_HEIGHT);
			rows = 20;
			// With height 300, no padding, item height 50 and margin 10, six rows need 350 and
			// five need 290, so five rows are used.
			while (getPaddingTop() + getPaddingBottom() + (rows - 1) * yMargin + itemHeight * rows > getHeight()) {
				rows--;
			}
			this.pageRows = rows;
		}
		else {
			// Splits the height evenly after margins and the extra padding. For height 400, 4
			// rows, margin 10 and padding 40, each item is (400 - 30 - 40) / 4 = 82 px.
			itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom() - (pageRows - 1) * yMargin - padding) / pageRows;
		}
	}

	public final void setListener(InputListener listener) {
		this.listener = listener;
	}

	public final void setContent(String candidateLine, String dem) {
		rowCount = 0;
		scrollOffset = 0;
		items.clear();
		scroller.stop();
		if (candidateLine == null || "".equals(candidateLine)) {
			return;
		}

		// parse
		Pattern pattern = Pattern.compile(dem);
		// At most 150 tokens are produced. With more, the last token keeps the rest of the string,
		// delimiters included.
		String[] tokens = pattern.split(candidateLine, 150);

		for (String s : tokens) {
			// Empty tokens, such as those from doubled delimiters, produce no item.
			if (s.length() <= 0) {
				continue;
			}

			CandidateItem item = new CandidateItem(s, items.size());
			item.measure(painter.getPaint());
			item.setDrawableState(View.EMPTY_STATE_SET);
			items.add(item);
		}

		selectedIndex = -1;

		WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		int width = getWidth() - getPaddingRight() - getPaddingLeft();
		int maxRight = getWidth() - getPaddingRight();
		Rect rect = ItemPainter.newEmptyRect();
		// The rect from newEmptyRect is all zeros, so the extra width is just two x gaps.
		int extraWidth = rect.left + rect.right + xGap + xGap;
		// A row holds at least one item, so sizing these arrays by the item count always leaves
		// room.
		int[] rowPadding = new int[items.size()];
		int[] rowLastIndex = new int[items.size()];
		// The first pass only measures the rows. It records each row's spare width per item and
		// its last index, so the second pass can stretch the items.
		Point current = new Point(this.getPaddingLeft(), this.getPaddingTop());
		int lineItems = 0;
		int lineWidth = 0;
		for (int i = 0; i < items.size(); i++) {
			CandidateItem item = (CandidateItem)items.get(i);
			int itemWidth = item.getWidth() + extraWidth;
			if (itemWidth < minItemWidth) {
				itemWidth = minItemWidth;
			}
			// An item wraps only when the row already has one, so an item wider than the row still
			// gets a row of its own.
			if (current.x + itemWidth > maxRight && lineItems != 0) {
				// Spare width is shared evenly. A 700 px row holding three 120 px items with 10 px
				// margins has 390 px used, so each item gets (700 - 390) / 3 = 103 px more.
				rowPadding[this.rowCount] = (width - lineWidth) / lineItems;
				rowLastIndex[this.rowCount] = i - 1;
				current.x = this.getPaddingLeft();
				current.y += this.itemHeight + this.yMargin;
				lineItems = 0;
				lineWidth = 0;
				this.rowCount++;
			}

			Rect bounds = new Rect(
					current.x, current.y, current.x + itemWidth - 1,
					current.y + this.itemHeight);
			Rect content = new Rect(0, 0, itemWidth, this.itemHeight);
			item.setBounds(bounds);
			item.setContentRect(content);
			// Shifts the content rect right by half of getBoundsWidth minus getWidth, centring the
			// text in the item.
			content.offset((item.getBoundsWidth() - item.getWidth()) / 2, 0);
			item.enable();
			item.setLine(rowCount);

			current.x += this.xMargin + itemWidth;
			lineWidth += (itemWidth + this.xMargin);
			lineItems++;

			// The final row has no following wrap to close it, so its padding and last index are
			// recorded here.
			if (i == items.size() - 1) {
				rowPadding[this.rowCount] = (width - lineWidth) / lineItems;
				rowLastIndex[this.rowCount] = i;
			}
		}

		// Restarts the row counter, because the second pass places every item again from the
		// top-left.
		this.rowCount = 0;
		Point location = new Point(this.getPaddingLeft(), this.getPaddingTop());
		lineItems = 0;
		for (int i = 0; i < items.size(); i++) {
			CandidateItem item = (CandidateItem)items.get(i);
			int itemWidth = (item.getWidth() + extraWidth);
			if (itemWidth < minItemWidth) {
				itemWidth = minItemWidth;
			}
			if (location.x + itemWidth > maxRight && lineItems != 0) {
				location.x = this.getPaddingLeft();
				location.y += this.itemHeight + this.yMargin;
				this.rowCount++;
			}

			// The last item of each row, and the very last item, stretch to the right edge. The
			// others add their row's share of spare width.
			if (rowLastIndex[this.rowCount] == i || (i == items.size() - 1)) {
				itemWidth = maxRight - location.x;
			}
			else {
				itemWidth += rowPadding[this.rowCount];
			}
			Rect bounds = new Rect(location.x, location.y, location.x + itemWidth - 1, location.y + this.itemHeight);
			Rect content = new Rect(0, 0, itemWidth, this.itemHeight);
			item.setBounds(bounds);
			item.setContentRect(content);
			content.offset((item.getBoundsWidth() - item.getWidth()) / 2, 0);
			item.enable();
			item.setLine(rowCount);

			location.x += (itemWidth + this.xMargin);
			lineItems++;
		}

		// rowCount held the last row's index, so one more makes it a count.
		rowCount++;
		viewWidth = display.getWidth();
		// Content ends one item height and margin below the last row's top, plus the bottom
		// padding. This height drives clamping and the scroll bar.
		contentHeight = location.y + this.itemHeight + this.yMargin + getPaddingBottom();

		if (this.contentHeight > getHeight()) {
			setVerticalScrollBarEnabled(true);
		}
		else {
			setVerticalScrollBarEnabled(false);
		}

		this.requestLayout();
		this.invalidate(new Rect(0, 0, viewWidth, contentHeight));
	}

	@Override
	protected int computeVerticalScrollExtent() {
		// These three overrides size the scroll bar from the custom offset and content height, not
		// from ScrollView's own scroll position.
		return this.getHeight();
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return Math.abs(getClampedScrollOffset());
	}

	@Override
	protected int computeVerticalScrollRange() {
		return contentHeight;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Each gesture starts undecided. It becomes a drag only after onScroll passes the touch
		// slop.
		this.scrollDelta = 0;
		this.isDragging = false;
		this.highlightAt(e);
		// Touching the list halts any running page animation.
		scroller.stop();
		return false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (CandidateItem item : (ArrayList<CandidateItem>)items) {
			// Only items that overlap the visible height after the offset are drawn.
			if (item.getBottom() + getClampedScrollOffset() >= 0 && item.getTop() + getClampedScrollOffset() <= getHeight()) {
				String text = item.getText();
				if (text.contains("()") || text.contains("[]") || text.contains("{}") || text.contains("<>")) {
					// A bracket pair is drawn with a space between its two characters, so "()"
					// shows as "( )". The committed text is unchanged.
					text = text.substring(0, 1) + " " + text.substring(1, 2);
				}
				// Moves the canvas to the item's on-screen corner for the painter, then moves it
				// back so the next item starts from the same origin.
				canvas.translate(item.getLeft(), item.getTop() + getClampedScrollOffset());
				painter.drawBackground(canvas, item.getBoundsWidth(), item.getBoundsHeight(), item.getDrawableState());
				painter.drawText(canvas, text, item.getContentRect());
				canvas.translate(-item.getLeft(), -(item.getTop() + getClampedScrollOffset()));
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
		boolean handled = false;
		// A page count of 0 would divide by zero below, so flings are ignored until pages are set.
		if (this.pageRows == 0) {
			return false;
		}

		// Current page index. At offset -250, padding 0, a 50 px row step and 4 rows per page, the
		// result is 250 / 50 / 4 = 1.
		int row = (-getClampedScrollOffset() + getPaddingTop()) / (itemHeight + yMargin) / pageRows;
		// A negative velocity moves to the next page, starting at row 8 in that example. Otherwise
		// the view snaps to the start of the current page.
		if (velocityY < 0) {
			row += 1;
			scrollToRow(row * this.pageRows);
		}
		else {
			scrollToRow(row * this.pageRows);
		}

		handled = true;
		return handled;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
		boolean handled = false;
		this.awakenScrollBars();
		this.scroller.frameOffset = distanceY < 0 ? -1 : 1;
		if (!this.isDragging) {
			this.scrollDelta += distanceY;
			// distanceY is added to the int scrollDelta and truncated on each add. Movement inside
			// the slop is not treated as a drag, so the highlight stays.
			if (Math.abs(this.scrollDelta) > touchSlop) {
				this.isDragging = true;

				// Applies all the movement held back during the slop in one step, then drops the
				// highlight, since a drag cannot select.
				this.scrollOffset = this.scrollOffset - this.scrollDelta;
				if (-1 != this.selectedIndex && this.selectedIndex < items.size()) {
					CandidateItem i = (CandidateItem)items.get(this.selectedIndex);
					i.setSelected(false);
					i.markLaidOut();
					i.setDrawableState(View.EMPTY_STATE_SET);
				}
				this.selectedIndex = -1;
				this.invalidate();
				handled = true;
			}
			else {
				handled = false;
			}
		}
		else {			
			// The offset may leave its range during a drag. Drawing clamps it, and selectAt writes
			// the clamped value back on release.
			this.scrollOffset = (int)(this.scrollOffset - distanceY);
			this.invalidate();
			handled = true;
		}
		
		return handled;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		this.selectAt(e);
		return true;
	}

	@Override
    public boolean onTouchEvent(MotionEvent me) {
		// When the detector does not consume the event, touches move the highlight unless
		// dragging, and a release tries to select.
		if (gestureDetector == null || !gestureDetector.onTouchEvent(me)) {
			if (!this.isDragging) {
				this.highlightAt(me);
			}

			if (me.getAction() == MotionEvent.ACTION_UP) {
				this.selectAt(me);
			}
		}

		// Always claims the event so the view keeps getting the rest of the gesture.
		return true;
    }

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
	}

}
