package com.ixvarex.vivomm;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvarex.vivomm.handwrite.FingerPaintView;
import com.ixvarex.vivomm.widget.CoincidingContainer;

/**
 * Holds the key view, the switching container, the handwriting view and the coinciding container.
 */
public class KeyboardContainer extends LinearLayout implements View.OnClickListener {
	
	private MyKeyboardView keyboard;
	private SwitchingIMContainer switchingContainer;
	private FingerPaintView handwriteView;
	private CoincidingContainer coincidingContainer;
	private CustomKeyboard current;

	public KeyboardContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	/**
	 * Must run after inflation and before the other methods, which dereference these fields.
	 */
	public final void findViews() {
		keyboard = (MyKeyboardView)findViewById(R.id.keyboard);
		switchingContainer = (SwitchingIMContainer)findViewById(R.id.switchingContainer);
		handwriteView = (FingerPaintView)findViewById(R.id.hwFingerPaint);
		coincidingContainer = (CoincidingContainer)findViewById(R.id.coinciding_container);
	}
	
	public final void setKeyboardListener(InputListener listener) {
		this.keyboard.setKeyActionListener(listener);
	}
	
	/**
	 * Copies the keyboard's own flags onto the view and picks up the current orientation before
	 * measuring.
	 */
	public final void applyKeyboardConfig(CustomKeyboard keyboard) {
		
		this.keyboard.setKeyboard(keyboard);
		current = keyboard;
		
		this.keyboard.setPreviewEnabled(keyboard.hasIconKeys(), keyboard.isPopupEnabled());
		
		this.keyboard.setLockedSelection(keyboard.supportsSwipe());
		
		this.keyboard.setGestureEnabled(keyboard.hasExtraRow());
		
		Configuration config = getResources().getConfiguration();
		this.keyboard.setOrientation(config.orientation);
		this.keyboard.measure(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Returns the view's result unchanged.
	 */
	public final boolean setShiftEnabled(boolean shiftEnabled) {
		return keyboard.setShifted(shiftEnabled);
	}

	/**
	 * Only releases the view's resources; visibility is left unchanged.
	 */
	public final void hideKeyboard() {
		keyboard.releaseResources();
	}

	public final boolean isShifted() {
		return keyboard.isShifted();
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
		if (current != null) {
			current.refreshShift();
			keyboard.setKeyboard(current);
		}
	}

	public final void restoreSelection() {
		keyboard.restoreSelection();
	}

	public final FingerPaintView getHandwriteView() {
		return handwriteView;
	}
	
	public final CoincidingContainer getCoincidingContainer() {
		return coincidingContainer;
	}
	
}
