/*
 * A keyboard built from a fixed XML layout on top of KeyMappingKeyboard, with five columns, four
 * rows, no icon keys and no shift handling. Each key is sized by its code and edge flag, one key
 * padding rectangle is computed from the screen size and the configured keyboard height and then
 * cached, and four codes are marked as function keys while keys are parsed.
 */
package com.ixvarex.vivomm.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.util.DisplayMetrics;

import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.AppSettings;
import com.ixvarex.vivomm.IconKey;
import com.ixvarex.vivomm.KeyMappingKeyboard;

public final class SanpyaKeyboard extends KeyMappingKeyboard {

  private Rect cachedBounds = null;

  public SanpyaKeyboard(Context inputMethodService) {
    super(inputMethodService, R.xml.sanpya_9);
  }

  @Override
  protected final int getColumns() {
    return 5;
  }

  @Override
  protected final int computeKeyWidth(Resources resources, IconKey key, int requestedWidth) {
    // With requestedWidth 100, short is 100/4*3 = 75 and long is 100/4*1/4 + 100 = 6 + 100 = 106
    // in integer steps.
    int shortWidth = requestedWidth / 4 * 3;
    int longWidth = requestedWidth / 4 * 1 / 4 + requestedWidth;

    int width = shortWidth;

    int code = key.codes[0];
    // keys 8051 and 8048 always keep the short width
    if (code != 8051 && code != 8048) {
      if (code == 8047) {
        width = longWidth;
      } else if (code == 4116) {
        // Long width plus the gap between long and short: with 100 this is 31 + 106 = 137.
        width = (longWidth - shortWidth)*1 + longWidth;
      } else if ((key.edgeFlags & Keyboard.EDGE_LEFT) == 0) {
        width = longWidth;
      }
    }
    return width;
  }

  @Override
  protected final Rect getKeyPadding(Resources resources) {
    // Computed once per instance, so later changes to the display or the height setting are not
    // picked up.
    if (cachedBounds == null) {
      DisplayMetrics metrics = resources.getDisplayMetrics();
      final int realCols = 5;
      final int realRows = 4;
      final int keyHeightFraction = 3;
      final int widthFraction = 3;
      // Three-twentieths of the screen width minus the horizontal gap: 1080 pixels gives
      // 1080/5/4*3 = 162, minus the gap.
      int nominalKeyWidth = metrics.widthPixels/realCols/realRows*widthFraction
          - resources.getDimensionPixelSize(R.dimen.keyboard_key_xgap);
      final int keyboardHeightPercentage = 100;
      // getKbHeight is applied as a percent of screen height, then split over four rows and taken
      // three times: 1920 at 50 gives 960/4*3 = 720, minus the gap.
      int nominalKeyHeight = metrics.heightPixels*AppSettings.getKbHeight()/keyboardHeightPercentage
          /realRows*keyHeightFraction - resources.getDimensionPixelSize(R.dimen.keyboard_key_ygap);
      Rect bounds = new Rect();
      bounds.left = 0;
      bounds.right = bounds.left + nominalKeyWidth;
      bounds.top = 0;
      bounds.bottom = bounds.top + nominalKeyHeight;
      cachedBounds = bounds;
    }
    return cachedBounds;
  }

  @Override
  protected final int getRowCount(Resources resources) {
    return 4;
  }

  @Override
  protected final boolean hasIconKeys() {
    return false;
  }

  @Override
  public final void refreshShift() { }

  @Override
  protected final Keyboard.Key createKeyFromXml(Resources res, Keyboard.Row parent,
                                            int x, int y, XmlResourceParser parser) {
    // The cast needs the parent's createKeyFromXml to return IconKey instances.
    IconKey key = (IconKey) super.createKeyFromXml(res, parent, x, y, parser);
    int code = key.codes[0];
    // These four codes are marked as function keys as each key is built from XML.
    if (code == 8049 || code == 8051
        || code == 8048 || code == 4117) {
      key.functionKey = true;
    }
    return key;
  }
}
