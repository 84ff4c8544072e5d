package com.ixvarex.vivomm;

import static org.junit.Assert.assertEquals;

import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnglishAbcTest {
    @Test
    public void typesOnTheEnglishAbcKeyboardIntoTheEditor() {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
        host.tap("ABC");
        host.tap("h", "i");
        assertEquals("hi", host.text());
    }
}
