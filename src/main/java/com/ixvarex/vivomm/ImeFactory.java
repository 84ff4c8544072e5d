package com.ixvarex.vivomm;

import android.content.Context;

import com.ixvarex.vivomm.keyboard.SanpyaKeyboard;
import com.ixvarex.vivomm.keyboard.SymbolSourceAdapter;
import com.ixvarex.vivomm.ninekey.AbcNineKeyKeyboard;
import com.ixvarex.vivomm.ninekey.HandwritingEngineAdapter;
import com.ixvarex.vivomm.ninekey.HandwritingSourceAdapter;
import com.ixvarex.vivomm.ninekey.SmallNineKeyKeyboard;
import com.ixvarex.vivomm.keyboard2.InputMethodAdapter;
import com.ixvarex.vivomm.keyboard2.QwertyKeyboard;
import com.ixvarex.vivomm.keyboard2.ShKeyboard;
import com.ixvarex.vivomm.qwerty.AbcQwertyKeyboard;
import com.ixvarex.vivomm.qwerty.CandidateAdapter;
import com.ixvarex.vivomm.qwerty.CandidateSourceAdapter;
import com.ixvarex.vivomm.qwerty.SmallQwertyKeyboard;

/**
 * Factory for the input methods of each keyboard type.
 */
public final class ImeFactory {

    /**
     * Creates the primary input method for the given keyboard type.
     * 
     * @param context the context to run on
     * @param currentKeyboardType type of the current keyboard
     * @return the newly created input method
     */
    public static ActionKey createInputMethod(final Context context,
                                                int currentKeyboardType) {
        ActionKey primaryIm;
        // Type 26 gets the QWERTY input. Every other type, 9 included, gets the symbol keyboard.
        if (currentKeyboardType == 26) {
            QwertyKeyboard keyboard = new QwertyKeyboard(context);
            // The ShKeyboard is built for its constructor's effect alone; its result is dropped.
            new ShKeyboard(context); // the instance itself is not kept
        	primaryIm = new InputMethodAdapter(keyboard);
        } else {
            primaryIm = new SymbolSourceAdapter(
                  new SanpyaKeyboard(context));
        } // end else
        return primaryIm;
    } // end createInputMethod()

    /**
     * Creates the secondary input method for the given keyboard type.
     * 
     * @param context the context to run on
     * @param currentKeyboardType type of the current keyboard
     * @return the newly created input method, or null for other types
     */
    public static ActionKey createSecondaryInput(final Context context,
                                                int currentKeyboardType) {
        // Only types 26 and 9 have a secondary input. Any other type returns null, which callers
        // must handle.
        ActionKey secondaryIm = null;
        if (currentKeyboardType == 26) {
            secondaryIm = new CandidateAdapter(
                    new AbcQwertyKeyboard(context));
        } else if (currentKeyboardType == 9) {
            secondaryIm = new HandwritingEngineAdapter(
                    new AbcNineKeyKeyboard(context));
        } // end else if
        return secondaryIm;
    } // end createSecondaryInput()

    /**
     * Creates the candidate source for the given keyboard type.
     * 
     * @param context the context to run on
     * @param currentKeyboardType type of the current keyboard
     * @return the newly created input method, or null for other types
     */
    public static ActionKey createCandidateSource(final Context context,
                                                    int currentKeyboardType) {
        // As with the secondary input, types other than 26 and 9 return null.
        ActionKey smartIm = null;
        if (currentKeyboardType == 26) {
            smartIm = new CandidateSourceAdapter(
                    new SmallQwertyKeyboard(context));
        } else if (currentKeyboardType == 9) {
            smartIm = new HandwritingSourceAdapter(
                    new SmallNineKeyKeyboard(context));
        } // end else if
        return smartIm;
    } // end createCandidateSource()

} // end class ImeFactory
