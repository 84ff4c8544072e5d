/*
 * Receives the news button that was tapped, so the listener can read its URL.
 */
package com.ixvarex.vivomm.widget;

public interface NewsClickListener {
	void onNewsClick( NewsLinkButton v );
}
