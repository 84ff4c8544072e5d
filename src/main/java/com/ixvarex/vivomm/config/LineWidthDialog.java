/*
 * A seek bar preference that previews the chosen line width: the stored value and each progress
 * change are divided by ten and passed to a LineWidthView, which redraws.
 */
package com.ixvarex.vivomm.config;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.ixvarex.vivomm.R;

public class LineWidthDialog extends SeekBarPreference {

  private LineWidthView widthView;

  public LineWidthDialog(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onBindDialogView(View view) {
    super.onBindDialogView(view);

    widthView = (LineWidthView) view.findViewById(R.id.handwrite_width_view);
    // Integer division, so values 0 to 9 preview as width 0 and 25 as 2.
    widthView.setLineWidth(value / 10);
    widthView.invalidate();
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    super.onProgressChanged(seekBar, progress, fromUser);

    // On the first bind the parent's setProgress can fire this before widthView is assigned, hence
    // the null check.
    if (widthView != null) {
      widthView.setLineWidth(progress / 10);
      widthView.invalidate();
    }
  }
}
