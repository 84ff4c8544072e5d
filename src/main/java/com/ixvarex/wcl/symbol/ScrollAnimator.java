/*
 * Animates the view's scrollOffset toward a target over 300 ms with accelerate-decelerate easing.
 * start records the origin and posts this runnable. Each run sets the eased offset and reposts
 * itself until the time is up. stop, or an empty item list, ends the loop at the next frame.
 */
package com.ixvarex.wcl.symbol;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class ScrollAnimator implements Runnable {
	private SymbolFullWCLView view;

	private long startTime;
	private int startOffset;
	private int targetOffset;
	private int distance;

	private Interpolator interpolator;
	private boolean stopped;

	int frameOffset;

	ScrollAnimator(SymbolFullWCLView view) {
		this.view = view;
		frameOffset = 0;
		stopped = false;
	}

	public final void stop() {
		stopped = true;
	}

	public final void start(int distance) {
		if (distance == 0) {
			return;
		}

		stopped = false;
		startTime = AnimationUtils.currentAnimationTimeMillis();

		startOffset = this.view.getClampedScrollOffset();
		targetOffset = startOffset - distance;
		// Net change is the negated argument, so start(200) moves the offset from s to s - 200,
		// and this.distance is -200.
		this.distance = targetOffset - startOffset;

		interpolator = new AccelerateDecelerateInterpolator();

		this.view.post(this);
	}

	@Override
	public final void run() {
		if (!stopped) {
			if (view.items.size() == 0) {
				stopped = true;
			}
			else {
				this.view.awakenScrollBars();
				long elapsedTime = AnimationUtils.currentAnimationTimeMillis() - startTime;

				int duration = 300;

				if (elapsedTime <= duration) {
					// Elapsed time as a fraction of the duration, in 0..1.
					float completed = elapsedTime / (float)duration;
					float scaledCompletion = interpolator.getInterpolation(completed);
					int moved = (int)(scaledCompletion * (float)duration);

					// Halfway through, at 150 ms, the eased value is 0.5, so moved = 150 and
					// frameOffset = 150 * -200 / 300 = -100.
					frameOffset = moved * distance / duration;
					view.scrollOffset = this.startOffset + frameOffset;
					this.view.post(this);
				}
				else {
					// The last frame snaps exactly to the target, so rounding in the eased steps
					// leaves no drift.
					view.scrollOffset = targetOffset;
				}

				this.view.invalidate();
			}
		}
	}
}
