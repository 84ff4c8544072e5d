package com.ixvarex.vivomm;

/**
 * Listener for the events of the input method.
 */
public interface InputListener {
    /**
     * @param action the action code
     */
    void onAction(final int action);

    /**
     * @param code the code of the key pressed, or 0 when no key is under the finger
     */
    void onPress(final int code);

    /**
     * @param text the committed text
     */
    void onTextCommitted(final CharSequence text);

    /**
     * @param keyCode the code of a key that a gesture trace enters
     */
    void onKeyPressed(final int keyCode);

    /** 
     * @param code the code of the key held down
     */
    void onLongPress(int code);
    
    /**
     * The end of a gesture trace.
     */
    void onGestureEnd();
} // end interface InputListener
