/*
 * Holds the keyboard view together with the switching container, handwriting view and coinciding
 * container, and passes keyboard settings to MyKeyboardView. findViews must run first, because
 * every other method uses the fields it sets. applyKeyboardConfig installs a keyboard, copies its
 * flags and the screen orientation into the view, and remembers it. refreshKeys later re-applies
 * that remembered keyboard after updating its shift state.
 */
package com.ixvarex.vivomm;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvarex.vivomm.handwrite.FingerPaintView;
import com.ixvarex.vivomm.widget.CoincidingContainer;

public class KeyboardContainer extends LinearLayout implements View.OnClickListener {
	
	private MyKeyboardView keyView;
	private SwitchingIMContainer switchingContainer;
	private FingerPaintView handwriteView;
	private CoincidingContainer coincidingContainer;
	private CustomKeyboard currentKeyboard;

	public KeyboardContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public final void findViews() {
		keyView = (MyKeyboardView)findViewById(R.id.keyboard);
		switchingContainer = (SwitchingIMContainer)findViewById(R.id.switchingContainer);
		handwriteView = (FingerPaintView)findViewById(R.id.hwFingerPaint);
		coincidingContainer = (CoincidingContainer)findViewById(R.id.coinciding_container);
	}
	
	public final void setKeyboardListener(InputListener listener) {
		keyView.setKeyActionListener(listener);
	}
	
	/**
	 * Storing the keyboard is what lets refreshKeys re-apply it later.
	 */
	public final void applyKeyboardConfig(CustomKeyboard keyboard) {
		
		keyView.setKeyboard(keyboard);
		currentKeyboard = keyboard;
		
		keyView.setPreviewEnabled(keyboard.hasIconKeys(), keyboard.isPopupEnabled());
		
		keyView.setLockedSelection(keyboard.supportsSwipe());
		
		keyView.setGestureEnabled(keyboard.supportsGestures());
		
		Configuration config = getResources().getConfiguration();
		keyView.setOrientation(config.orientation);
		keyView.measure(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Returns whatever keyView.setShifted reports.
	 */
	public final boolean setShiftEnabled(boolean shiftEnabled) {
		return keyView.setShifted(shiftEnabled);
	}

	/**
	 * Only releases the view's resources; visibility is left unchanged here.
	 */
	public final void hideKeyboard() {
		keyView.releaseResources();
	}

	public final boolean isShifted() {
		return keyView.isShifted();
	}

	public final SwitchingIMContainer getSwitchingContainer() {
		return switchingContainer;
	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Brings the current keyboard's shift state and labels up to date and redraws every key.
	 */
	public final void refreshKeys() {
		// Does nothing before applyKeyboardConfig has stored a keyboard. Setting the same keyboard
		// again makes the view take up the updated shift state.
		if (currentKeyboard != null) {
			currentKeyboard.refreshShift();
			keyView.setKeyboard(currentKeyboard);
		}
	}

	public final void restoreSelection() {
		keyView.restoreSelection();
	}

	public final FingerPaintView getHandwriteView() {
		return handwriteView;
	}
	
	public final CoincidingContainer getCoincidingContainer() {
		return coincidingContainer;
	}
	
}
