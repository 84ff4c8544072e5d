/*
 * Shows a scrolling list of tappable phrase rows under a pull-down header that triggers a refresh.
 * The header is measured once in the constructor and hidden by a negative top padding equal to its
 * height. onTouchEvent moves between DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING as
 * the finger drags down from the top, and updateHeader redraws the arrow, progress bar and text
 * for each state. A release past the threshold calls the Refreshable, which must later call
 * finishRefresh to hide the header and stamp the time. Pull handling stays off until
 * setRefreshListener, and showPhrases rebuilds the rows below the header.
 */
package com.ixvarex.vivomm.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.a.InputListener;

import java.util.Date;
import java.util.regex.Pattern;

/**
 * 
 * 당겨서(pulling) 새로고침을 할 수 있다. 이 때 마지막 갱신시간도 표시한다.
 * 
 */

public class CommonPhrasesView extends ScrollView implements View.OnClickListener {
	private final static int NONE = 4;
	/**
	 * These are the header state codes; onTouchEvent moves between them and updateHeader draws
	 * each one.
	 */
	private final static int RELEASE_TO_REFRESH = 0;
	private final static int PULL_TO_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private LinearLayout headerView;
	private LinearLayout contentContainer;
	private ProgressBar progressBar;
	private ImageView arrowImage;
	private TextView tipsText;
	private TextView lastUpdatedText;
	private InputListener phraseListener;	
	/**
	 * This is the Y of the touch where the pull began, and it is taken only while the list is
	 * scrolled to the top; isRecorded says whether it is valid for the current gesture.
	 */
	private int startY;
	private boolean isRecorded;
	/**
	 * This measured height drives both the hiding padding and the pull threshold.
	 */
	private int headerHeight;
	private int headerWidth;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	/**
	 * This is set when a drag crosses into RELEASE_TO_REFRESH, so the next drop back to
	 * PULL_TO_REFRESH plays the arrow's flip-down animation.
	 */
	private boolean changeFlip = false;
	private Refreshable refreshListener;
	private int state;
	/**
	 * While a drag is in a pull state, this flag makes that move event be consumed instead of
	 * scrolling the list.
	 */
	private boolean isBack;
	/**
	 * Pull handling stays off until setRefreshListener turns this on.
	 */
	private boolean enabled;

	public CommonPhrasesView(Context context, AttributeSet attrs) {
		super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);  
        this.contentContainer = new LinearLayout(context);
        this.contentContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.contentContainer.setOrientation(LinearLayout.VERTICAL);
        headerView = (LinearLayout)inflater.inflate(R.layout.phrases_pal_head, null);

        arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

		// 헤더의 크기를 미리 측정한다.
		ViewGroup.LayoutParams lp = headerView.getLayoutParams(); 
		if (lp == null) { 
			lp = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
		} 
		// Measuring before the header is attached gives headerHeight a value now, so the hiding
		// padding and threshold work from the first touch; a fixed layout height is used if one is
		// given, otherwise an unspecified height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width); 
		int lpHeight = lp.height; 
		int childHeightSpec; 
		if (lpHeight > 0) { 
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY); 
		} else { 
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED); 
		} 
		headerView.measure(childWidthSpec, childHeightSpec); 
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		// A negative top padding equal to the height pushes the header fully out of view; for
		// example, an 80px header gets a padding of -80.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		Log.i("size", "width:" + headerWidth + " height:" + headerHeight);
		contentContainer.addView(headerView);
		this.addView(this.contentContainer);
		// for header drop down and pull up
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,	0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);
		state = DONE;
		enabled = false;
		isBack = false;
	}
	
	
	/**
	 * 현재 상태에 따라 헤더를 갱신한다.
	 */
	private void updateHeader() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnimation);
			tipsText.setText(R.string.phrases_refresh2);
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			if (changeFlip) {
				changeFlip = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnimation);
				tipsText.setText(R.string.phrases_refresh1);
			} else {
				tipsText.setText(R.string.phrases_refresh1);
			}
			break;
		case REFRESHING:
			// Zero padding shows the whole header at rest while the refresh runs.
			headerView.setPadding(0,0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText(R.string.phrases_refreshing);		
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
		case DONE:
			// The header is hidden again by the same negative padding the constructor applied.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.drop_down);
			tipsText.setText(R.string.phrases_refresh1);
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * The refresher calls this when it is done; it returns to DONE, writes the current time into
	 * the header, hides the header and scrolls back to the top.
	 */
	public final void finishRefresh() {
		state = DONE;
		lastUpdatedText.setText("Lest Update:"
				+ new Date().toLocaleString());
		updateHeader();
		this.invalidate();
		this.scrollTo(0, 0);		
	}

	public final void setPhraseListener(InputListener phraseListener) {
		this.phraseListener = phraseListener;
	}

	public final void setRefreshListener(Refreshable refreshListener) {
		this.refreshListener = refreshListener;
		enabled = true;
	}
	
	public final void showPhrases(String phrases, String delim) {
		// Removing all views also removes the header, so the header is added back first to stay on
		// top.
		contentContainer.removeAllViews(); 
		contentContainer.addView(headerView);
		Context context = this.getContext();
		Resources res = context.getResources();

		int fontSize = res.getDimensionPixelSize(R.dimen.MESSAGE_CV_PaintFontSize);
		int hGap = res.getDimensionPixelSize(R.dimen.MESSAGE_CV_X_GAP);
		int vGap = res.getDimensionPixelSize(R.dimen.MESSAGE_CV_Y_GAP);
		int color = res.getColor(R.color.MESSAGE_CV_PaintFontColor);
		
		// delim is compiled as a regular expression, so any regex-special characters in it must be
		// escaped.
		Pattern split = Pattern.compile(delim);
		// There are at most 200 pieces, and empty pieces, such as those from adjacent or leading
		// delimiters, are skipped.
		String []clips = split.split(phrases, 200);
		int totalPhrases = 0;
		for (String s: clips) {
			if (s.length() > 0) {
				// A divider goes before every phrase except the first, so n phrases get n-1 lines.
				if (totalPhrases != 0) {
					ImageView line = new ImageView(context);
					line.setBackgroundResource(R.drawable.h_line);
					contentContainer.addView(line);
				}					
				TextView textView = new TextView(context);
				textView.setText(s);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				textView.setTextColor(color);
				textView.setBackgroundResource(R.drawable.message_item_bg_x);
				textView.setPadding(hGap, vGap, hGap, vGap);
				textView.setOnClickListener(this);
				contentContainer.addView(textView);
				totalPhrases++;
			}
		}
		this.invalidate();
		this.scrollTo(0, 0);
	}


	@Override
	public void onClick(View v) {
		// Only phrase TextViews register this view as their click listener, so the cast holds;
		// phraseListener must have been set.
		TextView tv = (TextView)v;
		String s = tv.getText().toString();
		phraseListener.onText(s);
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event) { 
		// Without a refresh listener, the view scrolls like a plain ScrollView.
		if (!enabled) return super.onTouchEvent(event);
		int y;
		switch (event.getAction()) { 
		case MotionEvent.ACTION_UP: 
			// On release, a PULL_TO_REFRESH state lets the header snap back and a
			// RELEASE_TO_REFRESH state starts the refresh, which stays in REFRESHING until
			// finishRefresh.
			if (state != REFRESHING && state != NONE) {
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					updateHeader();
				}
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					updateHeader();
					if (refreshListener != null) {
						refreshListener.refresh();
					}
				}
			}
			isRecorded = false;
			changeFlip = false;
			break; 
		case MotionEvent.ACTION_DOWN: 
			// The start is recorded only when the list is at its top, so a press in the middle of
			// the list does not begin a pull.
			if (this.getScrollY() == 0 && !isRecorded) {
				isRecorded = true;
				startY = (int) event.getY();
			}
			break; 
		case MotionEvent.ACTION_MOVE: 
			y = (int) event.getY(); 
			// If the press began mid-list, the first move after reaching the top becomes the start
			// point.
			if (!isRecorded && this.getScrollY() == 0) {
				isRecorded = true;
				startY = y;
			}
			if (state != REFRESHING && isRecorded && state != NONE){
				if (state == RELEASE_TO_REFRESH) {
					 isBack = true;
					 // Drag distance is divided by 3 as friction; for example, with an 80px header
					 // the pull arms at 240px of finger travel, and falling below that returns to
					 // PULL_TO_REFRESH.
					 if (((y - startY) / 3 < headerHeight) && (y - startY) > 0) {
						state = PULL_TO_REFRESH;
						updateHeader();
					 }else if (y - startY <= 0){ 
						state = DONE;
						updateHeader();
					 }
				}
				if (state == PULL_TO_REFRESH) {
					isBack = true;
					if ((y - startY) / 3 >= headerHeight) {
						state = RELEASE_TO_REFRESH;
						changeFlip = true; 
						updateHeader();
					} else if (y - startY <= 0) {
						state = DONE; 
						updateHeader();
					}
				}
				// A downward drag from DONE starts a pull; these checks run in sequence, so one
				// move event can pass through more than one state.
				if (state == DONE) {
					if (y - startY > 0) {
						state = PULL_TO_REFRESH;
						updateHeader();
					}
				}
              if (state == PULL_TO_REFRESH) {
					// The header slides into view by a third of the drag; for example, an 80px
					// header with a 120px drag gets a padding of -40, so half of it shows.
					headerView.setPadding(0, -1 * headerHeight + (y - startY) / 3, 0, 0);
				} 
				if (state == RELEASE_TO_REFRESH) { 
					// Past the threshold the padding turns positive and pushes the header further
					// down, using the same formula as above.
					headerView.setPadding(0, (y - startY) / 3 - headerHeight, 0, 0);
				}
				// Consuming the move event stops the ScrollView from scrolling while the header is
				// being pulled.
				if (isBack) {
					isBack = false;
					return true;
				}
			} 
			break; 
		} 

		return super.onTouchEvent(event);
		
	
	}
}
