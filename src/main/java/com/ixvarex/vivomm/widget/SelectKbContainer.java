/*
 * A panel of five keyboard-choice image buttons that reports each choice through the TextSink's
 * select call. setSelectListener stores the sink and wires the buttons, so it must run after
 * inflation and before any click. A touch outside the panel also calls select.
 */
package com.ixvarex.vivomm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.a.TextSink;

public class SelectKbContainer extends RelativeLayout implements View.OnClickListener{
	private ImageButton mm26Button;
	private ImageButton mm9Button;
	private ImageButton en26Button;
	private ImageButton en9Button;
	private ImageButton mmHwButton;
	private TextSink selectListener;
	
	public SelectKbContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void setSelectListener(TextSink listener) {
		this.selectListener = listener;
		// The buttons are looked up here rather than in the constructor, because children inflated
		// from XML are not yet attached when the constructor runs.
		mm26Button = (ImageButton)this.findViewById(R.id.mm26_btn);
		mm26Button.setOnClickListener(this);
		mm9Button = (ImageButton)this.findViewById(R.id.mm9_btn);
		mm9Button.setOnClickListener(this);
		en26Button = (ImageButton)this.findViewById(R.id.en26_btn);
		en26Button.setOnClickListener(this);
		en9Button = (ImageButton)this.findViewById(R.id.en9_btn);
		en9Button.setOnClickListener(this);
		mmHwButton = (ImageButton)this.findViewById(R.id.mmhw_btn);
		mmHwButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mm26Button) {
			selectListener.select("");
		} else if (v == mm9Button) {
			selectListener.select("");
		} else if (v == en26Button) {
			selectListener.select("");
		} else if (v == en9Button) {
			selectListener.select("");
		} else if (v == mmHwButton) {
			selectListener.select("");
		} 	
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_OUTSIDE arrives only when the window watches outside touches; it is consumed
		// here, and any other touch returns false so this panel does not handle it.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			selectListener.select("");
			return true;
		} else {
			return false;
		}
	}
}
