/*
 * Receives text, either on its own or together with an index.
 */
package com.ixvarex.vivomm.widget;

public interface TextListener {
	public void onText(String text);
	public void onText(String text, int index);
}
