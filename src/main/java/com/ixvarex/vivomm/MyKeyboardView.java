/*
 * Subclass of KeyboardView with only the inflation constructor.
 */
package com.ixvarex.vivomm;

import android.content.Context;
import android.util.AttributeSet;

public class MyKeyboardView extends KeyboardView {

	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
