package com.ixvarex.vivomm;

import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

//class to handle asynchroneous IME messages
final class XFMImeHandler
        extends Handler {

	private XFMIme ime;
	
    /** Creates a handler for a given input method engine.
     * 
     * @param ime the input method service
     */
    XFMImeHandler(XFMIme ime) {
		this.ime = ime;
	} // end ctor

	/** Processes the messages for the input method service.
	 * 
	 * @param msg message to process
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 200: // update candidates
			    ime.refreshComposing();
			    break;
			case 203: // commit candidate
				ime.commitComposing();
				break;
			case 202: // dismiss composing
				ime.composingHelper.dismissPopup();
				ime.composingPopup.dismiss();
				break;
			case 199: // restore selection
				ime.keyboardView.restoreSelection();
				// Redraw so the restored selection is shown.
				ime.keyboardView.invalidate(); // update the text with old selection
				break;
			case 204: // key feedback
			    // Sound and vibration are checked separately when each message arrives, so setting
			    // changes apply from the next key.
			    if (AppSettings.isSoundEnabled()) {
			        ime.imeHelper.playKeySound();
			    } // end if
			    if (AppSettings.isVibrateEnabled()) {
			        // The vibrator service is looked up on the first vibrating feedback and reused
			        // after that.
			        if (ime.vibrator == null) {
	                    ime.vibrator = 
	                        (Vibrator) ime.getSystemService("vibrator");
			        } // end if
			        ime.vibrator.vibrate(ime.vibrateDuration);
			    } // end if
			    break;
		} // end switch
	} // end handleMessage()

} // end class XFMImeHandler
