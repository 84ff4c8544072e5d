package com.ixvarex.vivomm;

import android.os.Handler;
import android.os.Message;

/**
 * Asynchronous Handler for the CandidateContainer
 * 
 */
final class CandidateHandler
        extends Handler {

	private CandidateContainer container;

    /**
     * Constructor of the CandidateHandler
     * @param container the CandidateContainer containing all candidate-related UI views.
     */
	CandidateHandler(CandidateContainer container) {
		this.container = container;
	} // end ctor

	@Override
	public final void handleMessage(Message msg) {
        // Only message 1 is handled. Other codes go to Handler's default, which does nothing.
        switch (msg.what) {
            case 1: // close word choice
                container.hidePopup();
                break;
            default:
                super.handleMessage(msg);
                break;
        } // end switch
	} // end handleMessage()

} // end class CandidateHandler
