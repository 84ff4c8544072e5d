/*
 * Shows candidate strings as rows of tappable cells that fill the view's width, pages through them
 * vertically and reports a tapped cell's index to an InputListener. setPageSize sets the row
 * height from the view's height, so it must run before setCandidates, which splits the string,
 * measures and lays out the cells and sizes the content. Touches go through a GestureDetector: a
 * press highlights a cell, a drag past the touch slop clears it and moves scrollY, a fling gives
 * ScrollAnimator a row target, and a release over the highlighted cell sends its index. Drawing
 * and the scroll bar read scrollY only through getClampedScrollY.
 */
package com.ixvarex.wcl.candidate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.a.InputListener;
import com.ixvarex.wcl.CandidateItem;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class FullWCLView extends ScrollView implements GestureDetector.OnGestureListener {
  private CandidateRenderer renderer   = CandidateRenderer.getInstance();
  
  /**
   * Holds CandidateItem objects in candidate order, so a list position equals the item's index;
   * ScrollAnimator reads its size.
   */
  ArrayList items         = new ArrayList();
  
  /**
   * Position in items of the highlighted cell, or -1 when none.
   */
  private int    selectedIndex = -1;
  
  private int    itemHeight    = 0;
  private int    minItemWidth  = 120;
  private int    xGap          = 0;
  private int    yMargin       = 10;
  private int    xMargin       = 10;
  private static int touchSlop = 0;
  
  /**
   * Number of laid-out lines after setCandidates; rowsPerPage is how many fit on one page.
   */
  private int rowCount     = 0;
  private int rowsPerPage  = 0;

  
  /**
   * Vertical content offset: 0 shows the top and negative values move content up. Drags and the
   * animator may push it past the limits, so readers go through getClampedScrollY.
   */
  int scrollY         = 0;
  private int contentWidth    = 0;
  private int contentHeight   = 0;
  private GestureDetector gestureDetector = null;
  private ScrollAnimator scroller = null;
  private InputListener listener = null;
  
  /**
   * Drag gathered since the last press until it exceeds the touch slop; scrolling then stays true
   * until the next press.
   */
  private int scrollDistance = 0;
  private boolean scrolling  = false;
  
  public FullWCLView(Context context, AttributeSet attrs, int defaultStyle) {
      super(context, attrs, defaultStyle);
      initialize(context);
  }
  
  public FullWCLView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initialize(context);
  }
  
  /**
   * Animates so the given row sits at the top, keeping the last page from being scrolled past when
   * there are more lines than a page, and never going above row 0. The animator ends at its
   * current offset minus the passed amount, so adding the current offset makes the target
   * absolute: with rows 50 pixels apart, row 3 ends at scrollY -150.
   */
  private void scrollToRow(int row) {
      scrollY = getClampedScrollY();
      if (row >= (rowCount - rowsPerPage)) {
          if (rowCount > rowsPerPage) {
              row = rowCount - rowsPerPage;
          }
      }
      
      if (row < 0) {
          row = 0;
      }
      
      int amount = row * (itemHeight + yMargin);
      scroller.start(amount + getClampedScrollY());
  }
  
  /**
   * Also initializes the shared renderer so its paint exists before setCandidates measures text.
   */
  private void initialize(Context context) {
      this.renderer = CandidateRenderer.getInstance();
      renderer.initialize(context);
      this.xGap = context.getResources().getDimensionPixelSize(R.dimen.ZZZ_CV_X_GAP);
      this.itemHeight = 0; // height will be set in setPageSize
      this.minItemWidth = context.getResources().getDimensionPixelSize(R.dimen.ZZZ_MIN_ITEM_WIDTH);
      this.yMargin = context.getResources().getDimensionPixelSize(R.dimen.ZZZ_YMARGIN);
      this.xMargin = context.getResources().getDimensionPixelSize(R.dimen.ZZZ_XMARGIN);
      
      this.gestureDetector = new GestureDetector(this);
      // Shared by all instances; onScroll waits for this much drag before moving the content.
      touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
      this.scroller = new ScrollAnimator(this);
  }
  
  /**
   * Highlights the enabled cell under the touch point, turning y into content coordinates by
   * subtracting the clamped, non-positive offset. The previous cell goes back to the enabled
   * state; nothing changes or redraws while the finger stays over the same cell.
   */
  private void selectAt(MotionEvent e) {
      for (int i = 0; i < items.size(); i++) {
          CandidateItem item = (CandidateItem) items.get(i);
          if (item.isEnabled()) {
              
              int x = (int) e.getX();
              int y = (int) e.getY() - getClampedScrollY();
              
              if (item.hitTest(x, y)) {
                  if (i != selectedIndex) {
                      if (selectedIndex != -1 && selectedIndex < items.size()) {
                          CandidateItem previous = (CandidateItem) items.get(selectedIndex);
                          previous.setDrawableState(ENABLED_STATE_SET);
                          previous.setSelected(false);
                      }
                      item.setDrawableState(SELECTED_STATE_SET);
                      item.setSelected(true);
                      selectedIndex = i;
                      invalidate();
                  }
              }
          }
      }
  }
  
  /**
   * Sends the highlighted cell's index only when the release point still lies inside that cell, so
   * sliding off a cell cancels the tap.
   */
  private void clickAt(MotionEvent e) {
      // check that the selected index is valid
      if (selectedIndex >=0 && selectedIndex < items.size()) {
          // get item
          CandidateItem item = (CandidateItem) items.get(selectedIndex);
          
          if (item.isEnabled()) {
              int x = (int) e.getX();
              int y = (int) e.getY() - getClampedScrollY();
              
              if (item.hitTest(x, y)) {
                  if (listener != null)
                      listener.onKey(item.getIndex());
              }
          }
      }
      // Folds any drag past the limits back into range so the next drag starts from what is shown.
      scrollY = getClampedScrollY();
  }
  
  // Makes the scroll bars reachable for ScrollAnimator within this package.
  @Override
  protected boolean awakenScrollBars() {
      return super.awakenScrollBars();
  }

  /**
   * Keeps scrollY between getHeight() - contentHeight and 0, and gives 0 when the content is
   * shorter than the view. For a 400 pixel view and 1000 pixels of content, -700 becomes -600 and
   * 20 becomes 0.
   */
  protected final int getClampedScrollY() {
      int result = scrollY;
      
      if (contentHeight < getHeight()) {
          // no scrolling if the content is smaller than the height
          result = 0;
      } else if (scrollY > 0) { 
          result = 0;
      }
      else if (scrollY < (getHeight() - contentHeight)) {
          result = getHeight() - contentHeight; 
      } else {
          result = scrollY;
      }
      return result;
  }
  
  /**
   * Reads getHeight(), so the view must already be measured. With rows 0 the row height comes from
   * resources and the page count shrinks from 20 until padding, gaps and rows fit: a 400 pixel
   * view, no padding, 10 pixel gaps and 40 pixel rows give 8 rows using 390 pixels. Otherwise the
   * free height is split evenly: 400 pixels, 4 rows, 10 pixel gaps and no spare give (400 - 30) /
   * 4 = 92, the remainder dropped.
   */
  public final void setPageSize(int rows, int spareHeight) {
      this.rowsPerPage = rows;
      
      if (rowsPerPage == 0) {
          // default to 20 rows per page
          
          // default height
          itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.ZZZ_IV_WCL_HEIGHT);
          
          // get number per page
          int pageRows = 20;
          int height = (getPaddingTop() + getPaddingBottom());
          height += ((pageRows - 1) * yMargin); // add margin between CV's
          height += (pageRows * itemHeight); // add each CV height
          
          while (height > getHeight()) {
              pageRows--;
              height = (getPaddingTop() + getPaddingBottom());
              height += ((pageRows - 1) * yMargin); // add margin between CV's
              height += (pageRows * itemHeight); // add each CV height
          }  
          this.rowsPerPage = pageRows;
      } else {
          itemHeight = (getHeight() - (getPaddingTop() + 
                            getPaddingBottom()) - ((rowsPerPage - 1) * yMargin)
                            - spareHeight);
          
          itemHeight = itemHeight / rowsPerPage;  
      } 
  }
  
  public final void setListener(InputListener l) {
      this.listener = l;
  }
  
  /** 
   * Set the candidates to display
   * @param candidateString the candidates joined by the delimiter
   * @param delimiter the pattern separating the candidates
   */
  public final void setCandidates(String candidateString, String delimiter) {
      // reset everything
      rowCount = 0;
      // The new list starts at its top with no animation running.
      scrollY = 0;
      items.clear();
      scroller.stop();
      
      // if null, we are done
      if (candidateString == null || "".equals(candidateString))
          return;
      
      // parse the candidate string into a list of CandidateItems
      Pattern pattern = Pattern.compile(delimiter);
      // A positive limit caps the array at 188 tokens, the last one keeping the rest of the
      // string, and keeps trailing empty tokens.
      String[] tokens = pattern.split(candidateString, 188);
      for (String s : tokens) {
          CandidateItem item = new CandidateItem(s, items.size());
          item.measure(renderer.getPaint());
          item.setDrawableState(EMPTY_STATE_SET);
          items.add(item);
      }
      
      int x = 0;
      int itemWidth = 0;
      
      WindowManager windowManager = 
          (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
      Display display = windowManager.getDefaultDisplay();
      // Width inside the padding; maxWidth below is the right edge a cell may reach.
      int availWidth = getWidth() - getPaddingRight() - getPaddingLeft();
      
      // 1st pass
      int maxWidth = getWidth() - getPaddingRight();
      Rect itemPadding = CandidateRenderer.emptyRect();
      // itemPadding is always empty, so the margin is one xGap on each side of the text.
      int totalItemMargin = itemPadding.left + itemPadding.right  + 
                            xGap + xGap;
      
      // collected space
      int[] collectedSpace = new int[items.size()];
      // the last index for a line
      int[]      lineLastIndex = new int[items.size()];
      Point layout = new Point(getPaddingLeft(), 
                               getPaddingTop());
      
      // The first pass only measures lines: x sums cell widths plus xMargin and lineX counts
      // cells, so each line's unused width can be shared among its cells.
      int lineX = 0;
      // this is the line index, not the page number
      rowCount = 0;
      
      // we need the 1st pass to know how to align the text
      // do the 1st collect 
      for (int i = 0; i < items.size(); i++) {
          CandidateItem item = (CandidateItem) items.get(i);
          itemWidth = (item.getWidth() + totalItemMargin);
          
          if  (itemWidth < minItemWidth) {
              itemWidth = minItemWidth;
          } 

          // A line breaks when the next cell would cross the right edge, but every line takes at
          // least one cell, even one that is too wide. The closed line's collectedSpace is its
          // unused width per cell: 300 pixels available, two 120 pixel cells and a 10 pixel
          // xMargin give (300 - 260) / 2 = 20.
          if (((layout.x + itemWidth) > maxWidth) && (lineX != 0)) {
              // collect the space
              collectedSpace[rowCount] = (availWidth - x) / lineX;
              lineLastIndex[rowCount] = i - 1;
              
              // reset layout pos
              layout.x = getPaddingLeft();
              layout.y += itemHeight + yMargin;
              
              rowCount++;
              lineX = 0;
              x = 0;
          }
          
          // add the item
          Rect bounds = new Rect(layout.x, layout.y, 
                                 layout.x + itemWidth - 1, 
                                 layout.y + itemHeight);
          
          Rect contentRect = new Rect(0, 0, itemWidth, itemHeight); 
          item.setBounds(bounds);
          item.setContentRect(contentRect);
          
          // offset the text rect by how much we had to stretch
          int stretchSpace = (item.getBoundsWidth() - item.getWidth());
          contentRect.offset(stretchSpace / 2 , 0);
          item.enable();
          item.setLine(rowCount);
          
          // move the layout pos further (spacing)
          layout.x = layout.x + (itemWidth + this.xMargin);

          // keep the x
          x += itemWidth + this.xMargin;
          lineX++;
          
          // deal with last item
          if (i == (items.size() - 1)) {
              // collect the space
              collectedSpace[rowCount] = (availWidth - x) / lineX;
              lineLastIndex[rowCount] = i;
          }
      }
      
      // 2nd pass, do the actual layout
      rowCount = 0;
      layout.x = getPaddingLeft();
      layout.y = getPaddingTop();
      lineX = 0;
      
      // perform layout
      for (int i = 0; i < items.size(); i++) {
          CandidateItem item = (CandidateItem) items.get(i);
          itemWidth = (item.getWidth() + totalItemMargin);
          
          if  (itemWidth < minItemWidth) {
              itemWidth = minItemWidth;
          } 

          // A cell that ended a line ran to maxWidth, so the cell after it fails this test and
          // starts a new line.
          if (((layout.x + itemWidth) > maxWidth) && (lineX != 0)) {
              // reset layout pos
              layout.x = getPaddingLeft();
              layout.y += itemHeight + yMargin;
              
              rowCount++;
          }
  
          int horizontalStretch = 0;
          if (lineLastIndex[rowCount] == i || i == (items.size() - 1)) {
              // this is the last item,
              horizontalStretch = maxWidth - layout.x;

          } else {
              horizontalStretch = itemWidth + collectedSpace[rowCount];
          }
          
          // add the item
          Rect bounds = new Rect(layout.x, layout.y, 
                                 layout.x + horizontalStretch - 1, 
                                 layout.y + itemHeight);
          
          Rect contentRect = new Rect(0, 0, horizontalStretch, itemHeight); 
          item.setBounds(bounds);
          item.setContentRect(contentRect);
          
          // offset the text rect by how much we had to stretch
          int stretchSpace = (item.getBoundsWidth() - item.getWidth());
          // Bounds end at left + width - 1, so shifting by half of that width minus the text width
          // centers the text: a 150 pixel cell with 90 pixel text gets offset (149 - 90) / 2 = 29.
          contentRect.offset(stretchSpace / 2 , 0);
          item.enable();
          item.setLine(rowCount);
          
          // move the layout pos further (spacing)
          layout.x = layout.x + (horizontalStretch + this.xMargin);
          lineX++;
      }
      // Turns the last line's index into a line count.
      rowCount++;
      contentWidth  = display.getWidth();
      // Runs to the bottom of the last row plus one margin and the bottom padding; the scroll
      // limits and the scroll bar both use it.
      contentHeight = layout.y + itemHeight + yMargin + getPaddingBottom();
      
      // layout height is the height of the contentHeight
      if (contentHeight > getHeight()) {
          setVerticalScrollBarEnabled(true);
      } else {
          setVerticalScrollBarEnabled(false);
      }
      requestLayout();
      invalidate(new Rect(0, 0, contentWidth, contentHeight));
  }
  
  @Override
  protected int computeVerticalScrollExtent() {
      return getHeight();
  }
  
  @Override
  protected int computeVerticalScrollOffset() {
      // A clamped offset is never positive, so its magnitude is the distance scrolled from the
      // top.
      return Math.abs(getClampedScrollY());
  }
  
  @Override
  protected int computeVerticalScrollRange() {
      return contentHeight;
  }

  /**
   * Each press restarts drag detection, highlights the cell under the finger and halts any page
   * animation. Returning false leaves the press unconsumed by the detector, so onTouchEvent
   * handles it as well.
   */
  @Override
  public boolean onDown(MotionEvent e) {
      scrollDistance = 0;
      scrolling = false;
      
      selectAt(e);
      scroller.stop();
      return false;
  }

  @Override
  public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // Skips cells wholly above or below the visible area. Each drawn cell uses its own
      // coordinates: the canvas moves to its top-left corner shifted by the offset, and moves back
      // afterwards so the next cell starts from the same origin.
      for (CandidateItem item : (ArrayList<CandidateItem>) items) {
          // draw only if show
          if ((item.getBottom() + getClampedScrollY()) >= 0 && 
              (item.getTop() + getClampedScrollY()) <= getHeight()) 
          { 
              canvas.translate(item.getLeft(), item.getTop() + getClampedScrollY());
              
              // draw background
              renderer.drawBackground(canvas, item.getBoundsWidth(), item.getBoundsHeight(), 
                                             item.getDrawableState());
              
              // draw text
              renderer.drawText(canvas, item.getText(), item.getContentRect());
              
              canvas.translate(-item.getLeft(), -(item.getTop() + getClampedScrollY()));
          }
      }
  }
  
  /**
   * Pages by whole rows from the top row shown: with 50 pixel rows, no top padding, scrollY -260
   * and 4 rows per page, row is 5, page 1 and pageStart 4. A negative velocityY targets row 8;
   * otherwise row 4, or row 0 if row 4 was already at the top.
   */
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                         float velocityY) 
  {
      boolean result = false;
      
      if (rowsPerPage == 0) {
          // ignore if we dont have per page size yet
          result = false;
      } else {
          // if velocityY < 0 means we are scrolling down
          // otherwise we are scrolling up
          
          int row = (-getClampedScrollY() + getPaddingTop()) / (itemHeight + yMargin);
          int page = row / rowsPerPage;
          int pageStart = page * rowsPerPage;
          if (velocityY < 0) {
              pageStart += rowsPerPage;
              scrollToRow(pageStart);
          } else {
              // At a page's first row, an upward fling goes back one page.
              scrollToRow(row > pageStart ? pageStart : pageStart - rowsPerPage);
          }
          result = true;
      }
      
      return result;
  }

  @Override
  public void onLongPress(MotionEvent e) {
     // ignore
  }

  /**
   * Content stays put until the drag since the press exceeds the touch slop; then the whole
   * gathered distance is applied at once and the highlight is cleared, so releasing after a drag
   * has no cell to send. Later steps move scrollY directly and unclamped. A positive distanceY
   * lowers scrollY and moves the content up.
   */
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                          float distanceY) {
      awakenScrollBars();
      
      boolean result = false;
      // let's handle scroll
      scroller.offset = distanceY < 0 ? -1 : 1;
      if (!scrolling) {
          scrollDistance += distanceY;
          if (Math.abs(scrollDistance) > touchSlop) {
              scrolling = true;
              scrollY -= scrollDistance;
              
              if (-1 != selectedIndex && selectedIndex < items.size()) {
                  CandidateItem item = (CandidateItem) items.get(selectedIndex);
                  item.setSelected(false);
                  item.markLaidOut();
                  item.setDrawableState(EMPTY_STATE_SET);
              }
              
              selectedIndex = -1;
              
              invalidate();
              result = true;
          }
      } else {
          scrollY -= distanceY;
          invalidate();
          result = true;
      }
      return result;
  }

  @Override
  public void onShowPress(MotionEvent e) {
      // ignore
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
      clickAt(e);
      return true;
  }
  
  /**
   * Unconsumed events still update the highlight while not dragging, and a release counts as a
   * click. The event is always reported as handled, and the inherited ScrollView touch handling is
   * never called.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
      boolean result = false;

      // gesture detector first
      if (gestureDetector != null &&
          gestureDetector.onTouchEvent(event)) 
      { 
          result = true;
      } else { // gestures not consumed
          if (!scrolling) {
              selectAt(event); 
          }
          if (event.getAction() == MotionEvent.ACTION_UP) {
              clickAt(event);
          }
          result = true;
      }
      return result; // if we reach this point, we consumed the touchscreen
  }
  
  @Override
  public void setPadding(int a, int b, int c, int d) {
     super.setPadding(a, b, c, d);
  }

}
