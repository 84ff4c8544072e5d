/*
 * Shows a one-row strip of candidates and a popup that lists the same candidates in a larger
 * FullWCLView with a close button. initialize must run before anything else: it looks up the arrow
 * button and the strip, builds the popup from an inflated layout, and registers this container as
 * click and input listener. updateArrowVisibility pulls candidates from ImeController into the
 * strip, then shows the arrow only when their laid-out width is wider than this container. Tapping
 * the arrow joins the labels with a backtick and opens the popup over the anchor view. Picks made
 * in the popup come back through onKey.
 */
package com.ixvarex.vivomm;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixvarex.vivomm.a.InputListener;
import com.ixvarex.vivomm.a.KeyboardListener;
import com.ixvarex.vivomm.engine.ImeController;
import com.ixvarex.vivomm.skin.SkinManager;
import com.ixvarex.wcl.candidate.FullWCLView;

import java.util.List;

public class CandidateContainer extends FrameLayout implements View.OnClickListener, InputListener {
	
	private PopupWindow popupWindow = null;
	private RelativeLayout fullWclLayout = null;
	FullWCLView fullWcl = null;
	ImageButton closeButton = null;
	private View anchorView = null;
	
	/**
	 * Messages sent here are handled by CandidateHandler, which is given this container; onKey
	 * sends message 1 whenever it empties the strip.
	 */
	private Handler handler = new CandidateHandler(this);
	private KeyboardListener candidateListener;

	public CandidateContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Does nothing before initialize has built the popup, or while the popup is hidden; hidePopup
	 * below has the same guard.
	 */
	public final void dismissPopup() {
		if (popupWindow == null || !popupWindow.isShowing()) {
			return;
		}
		popupWindow.dismiss();
	}

	private CandidateView candidateView;

	private ImageButton arrowDownButton;

	public final CandidateView getCandidateView() {
		return candidateView;
	}
	
	public final void updateArrowVisibility() {
		if (ImeController.hasNextCandidate()) {
			// Clearing first matters because layoutCandidates appends rectangles to the strip's
			// list rather than replacing it.
			candidateView.clearCandidates();
			// the first candidate is always taken, then up to 188 more
			int i = 0;
			do {
				candidateView.addCandidate(ImeController.nextCandidate());
			} while (ImeController.hasNextCandidate() && i++ < 188);
			candidateView.setSelectedIndex(ImeController.getCandidateIndex());
			// The returned width covers at most the first 88 candidates plus one container height
			// of trailing space, so two 58 px cells with a 48 px height give 164, and on a 480 px
			// wide container the arrow stays hidden.
			int candidateSize = candidateView.layoutCandidates();
			arrowDownButton
					.setVisibility(candidateSize > getWidth() ? VISIBLE : GONE);
		} else {
			candidateView.clearCandidates();
			candidateView.invalidate();
			arrowDownButton.setVisibility(GONE);
		}
	}
	
	protected final void hidePopup() {
		if (popupWindow == null || !popupWindow.isShowing()) {
			return;
		}
		popupWindow.dismiss();
	}

	@Override
	public final void onKey(int index) {
		// The index comes from FullWCLView, whose listener initialize sets to this object. The
		// list is the strip's live list, so handling the pick in candidateListener can change it
		// before the size check below.
		List<IntStringPair> candidates = candidateView.getCandidates();
		if (candidates == null || index < 0 || index >= candidates.size()
				|| candidateListener == null) {
			candidateView.clearCandidates();
			candidateView.invalidate();
			handler.sendEmptyMessage(1);
			return;
		} 
		IntStringPair candidate = candidates.get(index);
		candidateListener.onCandidatePicked(candidate);
		
		if (candidates.size() <= 0) {
			candidateView.clearCandidates();
			candidateView.invalidate();
			handler.sendEmptyMessage(1);
		} else {
			StringBuilder labels = new StringBuilder();
			// Labels are joined with the same backtick separator passed to setCandidates, for
			// example "a","b","c" become "a`b`c", and no more than 188 are taken.
			for (int i = 0; i < candidates.size() && i < 188; i++) {
				final IntStringPair item = candidates.get(i);
				if (i > 0) {
					labels.append("`");
				}
				labels.append(item.getLabel());
			}

			fullWcl.setCandidates(labels.toString(), "`");
			fullWcl.invalidate();
		}
	}
	
	/**
	 * Uses findViewById, so it must be called after this container's children exist. The strip and
	 * this container share one KeyboardListener, so a pick from either view goes to the same
	 * object.
	 */
	public final void initialize(View anchorView, KeyboardListener listener) {
		this.anchorView = anchorView;

		arrowDownButton = (ImageButton)findViewById(R.id.arrow_down_btn);
		arrowDownButton.setBackgroundDrawable(SkinManager.getSkinDrawable("candidate_arrow_bg"));
		arrowDownButton.setImageDrawable(SkinManager.getSkinDrawable("candidate_arrow_down_x"));
		arrowDownButton.setOnClickListener(this);
		arrowDownButton.setPadding(0, 0, 0, 0);

		candidateView = (CandidateView) findViewById(R.id.candidate_view);
		candidateView.setListener(listener);
		candidateListener = listener;

		popupWindow = new PopupWindow(anchorView);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fullWclLayout = (RelativeLayout)inflater.inflate(R.layout.candidate_fullwcl, null);
		popupWindow.setContentView(fullWclLayout);

		fullWcl = (FullWCLView) fullWclLayout.findViewById(R.id.zzz_fullwcl);
		fullWcl.setListener(this);

		closeButton = (ImageButton) fullWclLayout.findViewById(R.id.zzz_close);
		closeButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int x, y;
		if (v == arrowDownButton) {
			StringBuilder labels = new StringBuilder();

			List<IntStringPair> candidates = candidateView.getCandidates();
			// With no candidates it returns before the popup is shown, so an empty popup never
			// opens.
			if (candidates == null || candidates.size() == 0) {
				return;
			}
			for (int i = 0; i < candidates.size() && i < 188; i++) {
				final IntStringPair candidate = candidates.get(i);
				if (i > 0) {
					labels.append("`");
				}
				labels.append(candidate.getLabel());
			}
			
			int[] offsetInWindow = new int[2];
			// The popup is placed at the anchor's position in its window and given the anchor's
			// size, so it covers the anchor exactly; when already showing it is only moved and
			// resized.
			anchorView.getLocationInWindow(offsetInWindow);
			x = offsetInWindow[0];
			y = offsetInWindow[1];
			popupWindow.setWidth(anchorView.getWidth());
			popupWindow.setHeight(anchorView.getHeight());
			
			if (popupWindow.isShowing()) {
				popupWindow.update(x, y, anchorView.getWidth(), popupWindow.getHeight());
			} else {
				popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
			}

			// Posting defers filling FullWCLView to its message queue, after the popup has been
			// shown or updated.
			fullWcl.post(new CandidateLayoutUpdater(this, labels));
		} else if (v == closeButton) {
			// The close button only dismisses the popup; the strip keeps its candidates.
			popupWindow.dismiss();
		}
	}

	@Override
	public final void onText(String committedText) {
		
	}
}
