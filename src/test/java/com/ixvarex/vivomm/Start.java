/*
 * Starts the IME through ImeHost with an input type taken from the inputType property and taps
 * each space-separated key name from keys. It then prints the editor text and renders the input
 * view into a PNG file. When the vendor property is set, a VendorServer on http.proxyPort is
 * started first and answers from that folder, so network features get its replies.
 */
package com.ixvarex.vivomm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.InputType;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command: XFMIme bound to an EditText, the named keys tapped on its keyboard, the
 * editor's text printed and the input view written as a PNG.
 * mvn -q test -Dtest=Start -Dkeys="ABC h i" [-DinputType=number] [-Dpng=target/ime.png]
 * [-Dvendor=stubs/vendor/data]: with the vendor server's stand-in answering from that folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // The server starts before the host, so requests made during IME startup already reach it.
        if (System.getProperty("vendor") != null) {
            new vendor.VendorServer(Integer.getInteger("http.proxyPort"),
                    new java.io.File(System.getProperty("vendor")));
        }
        // Any value other than "number", including none, gives a text editor.
        int inputType = "number".equals(System.getProperty("inputType"))
                ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
        ImeHost host = new ImeHost(inputType);
        String keys = System.getProperty("keys", "").trim();
        // Splitting an empty string would yield one empty name, so an empty property maps to no
        // taps at all.
        for (String name : keys.isEmpty() ? new String[0] : keys.split("\\s+")) {
            host.tap(name);
        }
        System.out.println("editor: " + host.text());
        View view = host.inputView;
        // NATIVE graphics mode does real drawing, so the bitmap holds the rendered keyboard at the
        // view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/ime.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("input view: " + png);
    }
}
