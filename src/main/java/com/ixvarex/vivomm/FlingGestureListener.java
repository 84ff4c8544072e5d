package com.ixvarex.vivomm;

import android.view.GestureDetector;
import android.view.MotionEvent;

// class to listen to the fling gestures on the keyboard 
final class FlingGestureListener
        extends GestureDetector.SimpleOnGestureListener {

    private KeyboardView keyboard;

    /** Creates a new listener for a given keyboard.
     * 
     * @param keyboard the keyboard primary object
     */
    FlingGestureListener(KeyboardView keyboard) {
        this.keyboard = keyboard;
    } // end ctor

    /**
     * Detects the direction of the fling and, on a vertical fling,
     * changes the selection of the keyboard.
     * 
     * @param e1 where the fling starts at
     * @param e2 where the fling finishes at
     * @param velocityX horizontal velocity of the fling
     * @param velocityY vertical velocity of the fling
     * @return if a fling direction was detected
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
                                 float velocityX, float velocityY) {
        // do not process flings unless the lock is set
        if (!keyboard.lockedSelection) {
            // Returning false leaves the fling unhandled by this listener.
            return false;
        } // end if
        // determine which direction the fingers flung (using distance as well)
        // bit flags: left 0x1, right 0x10, up 0x100, down 0x1000
        int direction = 0;
        // Each axis is tested in both directions, and a bit is set only when the travel exceeds
        // verticalMinDistance and the speed exceeds 100, so slow drags and short flicks set no
        // bit.
        if (e1.getX() - e2.getX() > keyboard.verticalMinDistance
                && Math.abs(velocityX) > 100) {
            direction |= 0x1;
        } // end if
        if (e2.getX() - e1.getX() > keyboard.verticalMinDistance
                && Math.abs(velocityX) > 100) {
            direction |= 0x10;
        } // end if
        if (e1.getY() - e2.getY() > keyboard.verticalMinDistance
                && Math.abs(velocityY) > 100) {
            direction |= 0x100;
        } // end if
        if (e2.getY() - e1.getY() > keyboard.verticalMinDistance
                && Math.abs(velocityY) > 100) {
            direction |= 0x1000;
        } // end if
        // if there is a vertical direction, change selection accordingly
        if ((direction & 0x1000) != 0) {
            keyboard.reapplySelection();
        } else if ((direction & 0x100) != 0) {
            keyboard.restoreSelection();
        } // end else if
        return direction != 0;
    } // end onFling()

} // end class FlingGestureListener
