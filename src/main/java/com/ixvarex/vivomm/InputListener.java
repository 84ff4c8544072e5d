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
     * @param mode the new mode
     */
    void onModeChanged(final int mode);

    /**
     * @param text the committed text
     */
    void onTextCommitted(final CharSequence text);

    /**
     * @param keyCode the pressed key code
     */
    void onKeyPressed(final int keyCode);

    /** 
     * @param newHeight the new keyboard height
     */
    void onHeightChanged(int newHeight);
    
    /**
     * Takes no argument; the implementer decides what dismissal means for it.
     */
    void onDismiss();
} // end interface InputListener
