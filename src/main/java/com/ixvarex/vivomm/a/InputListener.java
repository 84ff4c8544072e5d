/*
 * Callback receiving either a key code or a text string.
 */
package com.ixvarex.vivomm.a;

public interface InputListener {

	void onKey(int keyCode);

	void onText(String text);
}
