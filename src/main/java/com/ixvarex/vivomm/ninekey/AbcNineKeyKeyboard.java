/*
 * Nine-key keyboard loaded from R.xml.eng_abc_9; all behaviour comes from NineKeyKeyboard.
 */
package com.ixvarex.vivomm.ninekey;

import android.content.Context;

import com.ixvarex.vivomm.R;

public final class AbcNineKeyKeyboard extends NineKeyKeyboard {

    public AbcNineKeyKeyboard(Context context) {
        super(context, R.xml.eng_abc_9);
    }
}
