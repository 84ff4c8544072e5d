/*
 * Reports the index of a selected syllable to a listener.
 */
package com.ixvarex.vivomm.widget;

public interface SizeListener {
	public void onSyllableSelected(int index);
}
