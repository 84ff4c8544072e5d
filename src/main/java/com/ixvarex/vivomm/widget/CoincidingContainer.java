/*
 * Shows a vertically scrolling list of tappable rows sized to a rectangle given by the caller.
 * refresh rebuilds the rows from the input engine's current syllables, and loadCandidates rebuilds
 * them from split text. Each row is a CoincidingItem inflated from a layout and wired back to this
 * container. Taps on syllable rows go to the SizeListener as an index, while taps on text rows are
 * committed through the stored InputConnection. setBounds must run before either rebuild, because
 * item creation reads the bounds width.
 */
package com.ixvarex.vivomm.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.engine.ImeController;
import com.ixvarex.vivomm.engine.WWMMI;

import java.util.regex.Pattern;

/**
 * 이 클래스는 CoincidingItem 을 추가해 갈 수 있도록 한다.
 * 
 */
public class CoincidingContainer extends ScrollView implements View.OnClickListener, TextListener {
	/**
	 * This stays null until setBounds runs; createItem dereferences it, while onMeasure falls back
	 * to the default size.
	 */
	private Rect bounds = null;
	private LinearLayout itemContainer;
	private InputConnection inputConnection = null;
	private SizeListener listener = null;

	public CoincidingContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemContainer = new LinearLayout(context);
		itemContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		this.addView(itemContainer);
	}
	
	/*
	 * CoincidingItem 을 생성한다.
	 */
	private CoincidingItem createItem() {
		LayoutInflater factory = LayoutInflater.from(this.getContext());
		final CoincidingItem ci = (CoincidingItem)factory.inflate(R.layout.coinciding_item, null);
		// Each item gets the full outer width, bounds plus horizontal padding, which is the same
		// width this view measures itself to.
		ci.setListener(this, bounds.width() + this.getPaddingLeft()+ this.getPaddingRight());
		return ci;
	}
	
	public final void refresh() {
		// Old rows are removed first so that repeated refreshes do not stack duplicates.
		itemContainer.removeAllViews();
		int syllables = ImeController.getSyllableCount();
		// For Myanmar, each item shows translated characters instead of the upper-cased syllable.
		boolean translate = (ImeController.getLanguage()==WWMMI.SL_Myanmar);
		for (int i=0; i<syllables; i++) {
			final CoincidingItem ci = createItem();
			ci.setCandidate(ImeController.getSyllable(i), i, translate);
			itemContainer.addView(ci);
		}		
	}
	
	/**
	 * bounds를 주어야 한다.
	 */
	public final void setBounds(Rect bounds, SizeListener listener) {
		this.listener = listener;
		this.bounds = bounds;
	}
	
	public final void loadCandidates(InputConnection inputConnection, boolean isMyanmar) {
		this.inputConnection = inputConnection;
		itemContainer.removeAllViews();
		// The split limit of 50 caps the number of pieces, and empty pieces are skipped below so
		// they never become rows.
		Pattern split = Pattern.compile("");
		String []clips = split.split(isMyanmar ? "" : "", 50);
		for (String s: clips) {
			if (s.length() > 0) {
		        CoincidingItem ci = createItem();
		        ci.setPlainText(s);
		        itemContainer.addView(ci);
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public final void onText(String s) {
		// Only text rows from loadCandidates reach this method; if no connection was supplied, the
		// tap does nothing.
		if (inputConnection != null) {
			inputConnection.commitText(s, 1);
		}
	}

	@Override
	public final void onText(String s, int index) {
		assert(s.length()==1);
		assert(listener!=null);
		// The index is the syllable's position as assigned in refresh, passed on unchanged.
		listener.onSyllableSelected(index);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Once bounds are set, they override the parent's measured size; for example, a 300x120
        // rect with 8px padding on each side measures 316x136.
        if (bounds != null) {
			this.setMeasuredDimension(bounds.width() + this.getPaddingLeft()+ this.getPaddingRight(), 
									bounds.height() + this.getPaddingTop() + this.getPaddingBottom());
        }
	}
	
}
