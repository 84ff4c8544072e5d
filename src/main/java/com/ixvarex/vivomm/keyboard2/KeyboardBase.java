/*
 * Base class for the keyboard2 layouts: keys are built from XML through KeyMappingKeyboard, key
 * 4116 is widened, keys 8048, 8051 and 4117 are marked as function keys, and gestures are off for
 * every subclass.
 */
package com.ixvarex.vivomm.keyboard2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import com.ixvarex.vivomm.IconKey;
import com.ixvarex.vivomm.KeyMappingKeyboard;

public abstract class KeyboardBase extends KeyMappingKeyboard {

    public KeyboardBase(final Context context, final int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected final int computeKeyWidth(final Resources res, final IconKey key, final int width) {
        // Only a key's first code decides; every other key keeps the width the parent computes.
        switch (key.codes[0]) {
            // key code 4116 takes double width
            case 4116:
                return width * 2;
            default:
                return super.computeKeyWidth(res, key, width);
        }
    }

    @Override
    protected final boolean supportsGestures() {
        return false;
    }

    @Override
    protected Keyboard.Key createKeyFromXml(final Resources res, final Row parent,
                                            final int x, final int y, final XmlResourceParser parser) {
        // The cast relies on the parent building IconKey instances; the function-key flag is set
        // before the key is returned.
        final IconKey key = (IconKey) super.createKeyFromXml(res, parent, x, y, parser);
        switch (key.codes[0]) {
            case 8048:
            case 8051:
            case 4117:
                key.functionKey = true;
                break;
        }
        return key;
    }

}
