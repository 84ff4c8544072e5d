/*
 * Starts a new PhraseLoader thread on every refresh call, with no check for a load that is already
 * running.
 */
package com.ixvarex.vivomm.widget;

final class PhraseRefresher implements Refreshable {

	final CommonPhrasesContainer container;

	PhraseRefresher(CommonPhrasesContainer container) {
		this.container = container;
	}

	@Override
	public void refresh() {
		new Thread( new PhraseLoader(this) ).start();
	}
}
