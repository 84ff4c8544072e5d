package com.ixvarex.vivomm;

import android.content.Context;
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
			case XFMIme.MSG_UPDATE_CANDIDATES:
			    ime.refreshComposing();
			    break;
			case XFMIme.MSG_COMMIT_CANDIDATE:
				ime.commitComposing();
				break;
			case XFMIme.MSG_DISMISS_COMPOSING:
				ime.composingHelper.dismissPopup();
				ime.composingPopup.dismiss();
				break;
			case XFMIme.MSG_RESTORE_SELECTION:
				ime.keyboardView.restoreSelection();
				// Redraw so the restored selection is shown.
				ime.keyboardView.invalidate(); // update the text with old selection
				break;
			case XFMIme.MSG_KEY_FEEDBACK:
			    // Sound and vibration are checked separately when each message arrives, so setting
			    // changes apply from the next key.
			    if (AppSettings.isSoundEnabled()) {
			        ime.soundHelper.playKeySound();
			    } // end if
			    if (AppSettings.isVibrateEnabled()) {
			        // The vibrator service is looked up on the first vibrating feedback and reused
			        // after that.
			        if (ime.vibrator == null) {
	                    ime.vibrator = 
	                        (Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE);
			        } // end if
			        ime.vibrator.vibrate(ime.vibrateDuration);
			    } // end if
			    break;
		} // end switch
	} // end handleMessage()

} // end class XFMImeHandler
