/*
 * Callback for an action event or a text string.
 */
package com.ixvarex.vivomm.a;

public interface TextActionListener {
	void onAction();

	void onText(String txt);
}
