/*
 * Nine-key keyboard loaded from R.xml.eng_sma_9; all behaviour comes from NineKeyKeyboard.
 */
package com.ixvarex.vivomm.ninekey;

import android.content.Context;

import com.ixvarex.vivomm.R;

public final class SmallNineKeyKeyboard extends NineKeyKeyboard {
    public SmallNineKeyKeyboard(Context context) {
        super(context, R.xml.eng_sma_9);
    }
}
