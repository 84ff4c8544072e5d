/*
 * A dialog preference holding an integer that is edited with a seek bar from its layout. Binding
 * sets the bar's progress from value and registers this object as its listener; the tracking
 * callbacks are empty here, and LineWidthDialog overrides onProgressChanged. value changes only
 * through setValue or OK.
 */
package com.ixvarex.vivomm.config;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.ixvarex.vivomm.R;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
  private SeekBar seekBar;
  /**
   * The committed value; moving the bar leaves it unchanged until the dialog closes with OK.
   */
  protected int value;

  public SeekBarPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final int getValue() { return value; }
  public final void setValue(int value) { this.value = value; }

  @Override
  protected void onBindDialogView(View view) {
    super.onBindDialogView(view);

    seekBar = (SeekBar) view.findViewById(R.id.seekbar);
    seekBar.setOnSeekBarChangeListener(this);
    // Setting progress can call onProgressChanged at once, so a subclass override runs during
    // binding.
    seekBar.setProgress(value);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) { }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) { }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    if (positiveResult) {
      // value takes the bar's position only on OK. A change listener must be set. A negative
      // result keeps the value and reports nothing.
      value = seekBar.getProgress();
      getOnPreferenceChangeListener().onPreferenceChange(this, value);
    }
  }
}
