package com.ixvarex.vivomm;

import android.os.Handler;
import android.os.Message;
import android.view.View;

// class to handle asynchroneous keyboard messages
final class KeyboardMessageHandler
        extends Handler {

    private KeyboardView keyboard;

    /** Creates a new keyboard message handler.
     * 
     * @param keyboard the keyboard primary object
     */
    KeyboardMessageHandler(KeyboardView keyboard) {
        this.keyboard = keyboard;
    } // end ctor

    /** Processes each message.
     * 
     * @param msg the message to process
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case KeyboardView.MSG_REPEAT:
                // MSG_REPEAT re-posts itself every 50 ms while handleRepeat returns true, so a
                // single send drives the whole repeat loop.
                if (keyboard.handleRepeat()) { // true means keep repeating
                    // repeat the message after a delay
                    sendMessageDelayed(Message.obtain(this, KeyboardView.MSG_REPEAT),
                                                      50L);
                } // end if
                break;
            case KeyboardView.MSG_SHOW_PREVIEW:
                // An arg2 of 1 asks for the long-press preview, gated by previewOnCancel instead of
                // previewOnUp; arg1 is passed on as the key.
                boolean longPress = msg.arg2 == 1;
                if (longPress ? keyboard.previewOnCancel
                            : keyboard.previewOnUp) {
                    keyboard.showPreview(msg.arg1, longPress);
                } // end if
                break;
            case KeyboardView.MSG_DISMISS_PREVIEW:
                keyboard.previewText.setVisibility(View.INVISIBLE);
                if (keyboard.previewPopup.isShowing()) {
                    keyboard.previewPopup.dismiss();
                } // end if
                break;
            case KeyboardView.MSG_LONGPRESS:
                keyboard.onLongPressTimeout();
                // The key is cleared to -1 first, so the pressed state is set afresh even when
                // touchedKey was already pressed.
                keyboard.setPressedKey(-1); // no key
                keyboard.setPressedKey(keyboard.touchedKey);
                break;
        } // end switch
    } // end handleMessage()

} // end class KeyboardMessageHandler
