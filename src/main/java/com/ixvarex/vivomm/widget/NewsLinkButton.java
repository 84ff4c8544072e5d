/*
 * A button that shows a news title as its text, keeps that item's URL, and passes itself to a
 * listener when it is tapped.
 */
package com.ixvarex.vivomm.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public final class NewsLinkButton extends Button implements View.OnClickListener {
	private NewsClickListener listener;
	private String url;

	public NewsLinkButton(Context context) {
		super(context);
	}

	public String getUrl() {
		return this.url;
	}

	/**
	 * Call this before the button can be tapped, because onClick uses the listener set here.
	 */
	public void bind( String label, String url, NewsClickListener listener ) {
		this.listener = listener;
		this.url = url;
		this.setText(label);
		setOnClickListener(this);
	}

	public void onClick(View v) {
		// The cast holds because bind registers this button as its own click listener.
		this.listener.onNewsClick((NewsLinkButton) v);
	}
}
