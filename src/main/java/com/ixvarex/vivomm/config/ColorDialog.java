/*
 * A dialog preference holding a color: binding pushes it into the ColorView in the dialog's
 * layout, and OK reads the picked color back and reports it to the preference's change listener.
 */
package com.ixvarex.vivomm.config;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.ixvarex.vivomm.R;

public class ColorDialog extends DialogPreference {

  private int color;
  private ColorView colorView;

  public ColorDialog(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final int getColor() { return color; }
  public final void setColor(int value) { color = value; }

  @Override
  protected void onBindDialogView(View view) {
    super.onBindDialogView(view);

    colorView = (ColorView) view.findViewById(R.id.colorPickerView);
    colorView.setColor(color);
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    // Cancel keeps the old color; OK needs a change listener to be set, since it is called without
    // a null check.
    if (positiveResult) {
      color = colorView.getColor();
      getOnPreferenceChangeListener().onPreferenceChange(this, color);
    }
  }
}
