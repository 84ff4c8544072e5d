/*
 * Something that can be told to reload its content, such as PhraseRefresher.
 */
package com.ixvarex.vivomm.widget;

public interface Refreshable {
	public void refresh();
}
