package com.ixvarex.vivomm;

// class for the changing states of the toggle keys
public final class ToggleState {

    /** Whether this state can be changed. */
    private boolean ready;

    /** If this toggle is active. */
    private boolean enabled;

    /** Creates a new toggle state given if it is initially enabled.
     * 
     * @param enabled if the initial setting is enabled
     */
    public ToggleState(boolean enabled) {
        // ready always starts true; this class only sets enabled and ready here.
        this.enabled = enabled;
        this.ready = true;
    } // end ctor

    /** If this toggle is active.
     * 
     * @return if the toggle is currently enabled
     */
    public final boolean isEnabled() {
        return enabled;
    } // end isEnabled()

    /** If this state can be flipped.
     * 
     * @return if the toggle is changeable (ready)
     */
    public final boolean isReady() {
        return ready;
    } // end isReady()

} // end class ToggleState
