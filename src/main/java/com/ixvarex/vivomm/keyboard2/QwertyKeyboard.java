/*
 * Keyboard built from the xfmkb_26 XML layout, with all key handling inherited from KeyboardBase.
 */
package com.ixvarex.vivomm.keyboard2;

import android.content.Context;

import com.ixvarex.vivomm.R;

public final class QwertyKeyboard extends KeyboardBase {

    public QwertyKeyboard(final Context context) {
        super(context, R.xml.xfmkb_26);
    }

}
