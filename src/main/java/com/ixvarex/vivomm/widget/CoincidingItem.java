/*
 * A single row button that holds either a plain string or a syllable with its index, and reports
 * taps to a TextListener through the matching onText overload. setListener must run before either
 * setter, because it looks up the button they write to. The width it receives fixes the row's
 * measured width.
 */
package com.ixvarex.vivomm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.engine.ImeController;

/**
 * 이 클래스는 CoincidingContainer 에 추가가 되는 것인데,
 * OnClick 이벤트를 잡을 수 있도록 한다.
 * 
 */
public class CoincidingItem extends LinearLayout implements View.OnClickListener {
	private Button textButton = null;
	private int width;
	private TextListener listener;
	private boolean isPlainText = false;
	private int index;
	private String text = null;
	
	public CoincidingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * This runs after inflation, so findViewById finds the button in this row's own layout.
	 */
	public final void setListener(TextListener listener, int width) {
		this.width = width;
		this.textButton = (Button)this.findViewById(R.id.CoincidingItemText);
		this.textButton.setOnClickListener(this);
		this.listener = listener;
	}

	public final void setPlainText(String s) {
	    text = s;
	    isPlainText = true;
        textButton.setText(s);
        textButton.setClickable(true);
	}
	
	public final void setCandidate(String syllable, int index, boolean mm) {
		this.index = index;
        text = syllable;
        isPlainText = false;
		String label;
		// The stored text stays the raw syllable; only the visible label is translated or
		// upper-cased.
		if (mm) {
			label = ImeController.translateChars(syllable);
		} else {
			label = syllable.toUpperCase();
		}
		textButton.setText(label);
		textButton.setClickable(true);
	}
	
	@Override
	public void onClick(View v) {
		if (listener != null) {
			// isPlainText chooses the overload: plain rows send the text alone, and syllable rows
			// add their index.
			if (isPlainText) {
				listener.onText(text);
			} else {
				listener.onText(text, index);
			}
		}
	}
	
	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height the children need is kept, but the width is forced to the value given in
        // setListener.
        this.setMeasuredDimension(width, this.getMeasuredHeight());
	}

}
