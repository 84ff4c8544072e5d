/*
 * Animates FullWCLView.scrollY toward a target over 300 milliseconds by posting itself to the view
 * each frame. start records the current clamped offset and the end offset, run eases between them
 * on an accelerate-decelerate curve and redraws, and stop sets a flag that run checks on its next
 * frame.
 */
package com.ixvarex.wcl.candidate;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class ScrollAnimator implements Runnable {
    private FullWCLView view = null;
    
    private boolean stopped = false;
    
    private long 	  startTime  = 0;

    private int startY = 0;
    private int  delta = 0;
    private int  endY  = 0;
    int       offset = 0;

    private Interpolator interpolator = null;
    
    ScrollAnimator(FullWCLView scrollView) {
        this.view    = scrollView; 
        this.offset  = 0;
        this.stopped = false;
    }
    
	public final void stop() {
		stopped = true;
	}
    
    public final void start(int amount) {
    	if (amount != 0) {
    		stopped   = false;
    		startTime = AnimationUtils.currentAnimationTimeMillis();
    		startY    = view.getClampedScrollY();
    		endY      = startY - amount;
    		delta = endY - startY;
    		interpolator = new AccelerateDecelerateInterpolator();
    		view.post(this);
    	}
    }
    
	@Override
	public final void run() {
		if (!stopped) {
			if (view.items.size() == 0) {
				stopped = true;
			} else {
				view.awakenScrollBars();
				long currentTime = AnimationUtils.currentAnimationTimeMillis();
				long duration = 300;
				long elapsed = (currentTime - startTime);

				if (elapsed <= duration) {
					float t = elapsed / (float) duration;
					// The curve value is rounded to 1/300 steps before scaling: with delta -200
					// and a value of 0.5, offset is 150 * -200 / 300 = -100.
					offset = (int) (300 * interpolator.getInterpolation(t)) * delta / 300;
					view.scrollY = startY + offset;
					view.post(this);
				} else {
					// Past the duration the exact end is set and run stops reposting itself.
					view.scrollY = endY;
				}
				view.invalidate();    
			}
		}
	}
}
