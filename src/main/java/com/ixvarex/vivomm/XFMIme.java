/*
 * Input method service that turns taps, long presses, hardware keys and handwriting strokes into
 * numeric action codes and runs them through handleCommand against the ImeController engine. It
 * then mirrors the engine's state into the editor, the shift display and the composing, candidate
 * and symbol popups. The framework builds the views in order: onInitializeInterface makes the
 * keyboard view, switcher, handwriting canvas and symbol popup, and onCreateCandidatesView, which
 * needs that keyboard view, makes the composing and candidate popups. onStartInput picks the mode
 * and resets the engine, and onStartInputView shows either the canvas or the keyboard. The fields
 * currentInputMode, currentKeyboard and pickModeOnStart are shared across all of these callbacks.
 */
package com.ixvarex.vivomm;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ixvarex.vivomm.util.DeviceInfo;
import com.ixvarex.vivomm.app.RemoteConfig;
import com.ixvarex.vivomm.b.EditActions;
import com.ixvarex.vivomm.a.ActionListener;
import com.ixvarex.vivomm.a.KeyboardListener;
import com.ixvarex.vivomm.a.KeyHandler;
import com.ixvarex.vivomm.engine.WWMMI;
import com.ixvarex.vivomm.engine.ImeController;
import com.ixvarex.vivomm.handwrite.FingerPaintView;
import com.ixvarex.vivomm.ninekey.MultiTapInput;
import com.ixvarex.vivomm.skin.SkinManager;
import com.ixvarex.vivomm.widget.CoincidingContainer;
import com.ixvarex.vivomm.widget.SizeListener;
import com.ixvarex.wcl.symbol.SymbolContainer;
import com.ixvarex.wcl.symbol.PopupHandler;

/**
 * Implements the keyboard, action, key, input and size listener interfaces itself, so its views
 * call back into this service: onAction and onLongPress feed handleCommand, while
 * onCandidatePicked, onSyllableSelected and onTextCommitted write into the editor.
 */
public class XFMIme extends InputMethodService implements ActionListener, KeyboardListener, KeyHandler, InputListener, SizeListener {
    
    private CoincidingContainer coincidingView;
    private CandidatePopupHandler candidateHelper;
    private PopupHandler symbolHelper;
    KeyboardContainer keyboardView;
    private CandidateContainer candidateContainer;
    private FingerPaintView handwriteView;
    private SymbolContainer symbolView;
    private SwitchingIMContainer imeSwitcher;
    /**
     * The active mode. Its flags (hasCoincidingKeys, showsComposing, showsCandidates,
     * usesInlineComposing, usesAutoCaps, isHandwriting) choose the branches that refreshComposing,
     * handleCommand and onStartInputView take. Most methods use it without a null check, so
     * onStartInput must have set it first.
     */
    private ActionKey currentInputMode;
    /**
     * Keyboard last applied to keyboardView. handleCommand compares it by reference with the
     * mode's keyboard and reapplies the view config only when they differ. It may be null, and
     * onKeyDown then treats every hardware key as undefined.
     */
    private CustomKeyboard currentKeyboard;
    private PopupWindow candidatePopup;
    private PopupWindow symbolPopup;
    private CandidatePopup feedbackPopup;

    SoundHelper soundHelper;
    Vibrator vibrator;

    /**
     * When true, onStartInput picks the mode from the editor. applyInputMode clears it so its own
     * restart keeps the chosen mode, and onInitializeInterface, onFinishCandidatesView and
     * onFinishInputView set it again for the next field.
     */
    private boolean pickModeOnStart = true;
    PopupWindow composingPopup;
    private ComposingView composingView; 
    private LinearLayout composingContainer;
    ComposingPopupHandler composingHelper;
    long vibrateDuration = 25;
    /**
     * When true, onAction shows a toast but still runs the action; long presses skip the toast
     * because onLongPress calls handleCommand directly.
     */
    private boolean restricted = false;
    
    private void showToast(String msg) {
    	Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
    	toast.show();
    }
    
    /**
     * Sends the engine's up-screen text to the editor only while the engine reports it visible;
     * cursor position 1 leaves the cursor after the inserted text. Callers here run this before
     * refreshComposing, so finished text reaches the editor before the popups are redrawn.
     */
    final void commitComposing() {
	if (ImeController.isUpScreenVisible()) {
	    InputConnection ic = getCurrentInputConnection();
	    ic.commitText(ImeController.getUpScreenText(), 1);
	}
    }
    
    /**
     * Brings the popups and the coinciding keys in line with the controller state. Once the state
     * is NO_INPUT, both popups are hidden and dismissed, handwriting strokes are cleared and an
     * inline composing text is removed from the editor.
     */
    final void refreshComposing() {
	// Coinciding keys show syllables from the engine while any exist; with none, they are reloaded
	// from the editor's text through the connection, with English modes passing true.
	if (currentInputMode.hasCoincidingKeys()) {
            if (ImeController.getSyllableCount() != 0) {
                coincidingView.refresh();
            } else {
                coincidingView.loadCandidates(getCurrentInputConnection(),
                        currentInputMode.getLanguage() == WWMMI.SL_English);
            }
        }

        if (ImeController.getInputState() != InputState.NO_INPUT) {
            if (currentInputMode.showsComposing()) {
                composingHelper.showAbove(composingView, keyboardView);
            }

            if (currentInputMode.showsCandidates()) {
                candidateContainer.updateArrowVisibility();
                candidateHelper.showAbove(candidateContainer, keyboardView);
            }

            if (currentInputMode.usesInlineComposing()) {
                InputConnection ic = getCurrentInputConnection();
                // setComposingText replaces the editor's current composing span with the engine's
                // first candidate, so the editor previews it inline while typing.
                ic.setComposingText(ImeController.getFirstCandidate(), 1);
            }
        } else {
            handwriteView.clear();
            candidateContainer.updateArrowVisibility();

            composingHelper.dismissPopup();
            // Each popup is closed through its helper and then through the window itself.
            // composingPopup and candidatePopup are built in onCreateCandidatesView, so this
            // branch needs that callback to have run.
            composingPopup.dismiss();
            candidateHelper.dismissPopup();
            candidatePopup.dismiss();
            if (currentInputMode.usesInlineComposing()) {
                // Committing an empty string replaces any composing span with nothing, which is
                // how the inline preview is removed.
                getCurrentInputConnection().commitText("", 1);
            }
        }
    }
    
    /**
     * Central dispatcher for action codes from the keyboard, hardware keys and long presses; code
     * 0 is ignored. drop is set where a key, space or newline went straight to the editor, or
     * where MultiTapInput reports the key handled. Unless drop is set, the mode may swap the
     * keyboard after the switch and also gets its own handleAction call.
     */
    private void handleCommand(int action) {
    	
	if (action == 0) {
		return;
	}

        boolean drop = false;
        InputConnection ic = getCurrentInputConnection();
        // A fresh ToggleState, so the two checks below depend only on its constructor argument; it
        // is replaced by the mode's handleAction result near the end.
        ToggleState toggle = new ToggleState(false);

        if (toggle.isEnabled()) {
            // refresh the key overlay
            if (keyboardView != null) {
                keyboardView.refreshKeys();
                keyboardView.invalidate();
            }
        }

        if (toggle.isReady()) {
            // has not been handled by ToggleState, handle it manually.
            switch (action) {
            
            case 4102:
                break;
                
            case 4105:
                // 4105 and 4104 select the two named English modes and store the matching sentence
                // setting: false for ABC, true for SMA.
                applyInputMode(imeSwitcher.selectIM("English:ABC"));
                AppSettings.setEngSentence(false);
                break;
                
            case 4104:
                applyInputMode(imeSwitcher.selectIM("English:SMA"));
                AppSettings.setEngSentence(true);
                break;

            case 4103: // shift
                // With auto caps, the engine owns the shift cycle: it sees the key first, then the
                // keyboard and view copy its new state, where 0 means off. Without auto caps, the
                // view's flag simply flips before the engine is told.
                if (currentInputMode.usesAutoCaps()) {
                    ImeController.onKeyPress(action);
                    int shift = ImeController.getShiftState();
                    currentKeyboard.setShiftState(shift);
                    if (shift == 0) {
                        keyboardView.setShiftEnabled(false);
                    } else {
                        keyboardView.setShiftEnabled(true);
                    }
                } else {
                    keyboardView.setShiftEnabled(!keyboardView.isShifted());
                    ImeController.onKeyPress(action);
                }

                commitComposing();
                refreshComposing();
                break;
                
            case 4115: // delete
                // In handwriting, a Type_STOP stroke returning false means nothing was left to
                // erase, so the editor gets a DEL. Both outcomes set drop.
                if (currentInputMode.isHandwriting()) {
                    if (ImeController.onStroke(0, 0, WWMMI.Type_STOP)) {
                        refreshComposing();
                    } else {
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                    }
                    drop = true;
                } else if (ImeController.onKeyPress(action)) {
                    refreshComposing();
                } else {
                    sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                    drop = true;
                }

                // Auto caps is recomputed only once no composition is left, so deleting inside a
                // word does not change shift.
                if (currentInputMode.usesAutoCaps() && !ImeController.hasComposition()) {
                    updateAutoCapitalization();
                }
                break;

            case 4116: // space
                // Inside input, space commits the selected candidate and, for English, adds a
                // space; if nothing is selected it only refreshes, and with no composition the
                // engine's input is flushed. Outside input the space goes to the editor, and drop
                // keeps the mode from also handling it.
                if (ImeController.getInputState() != InputState.NO_INPUT) {
                    if (ImeController.hasComposition()) {
                        IntStringPair pair = candidateContainer.getCandidateView().getSelectedCandidate();
                        if (pair != null) {
                            ImeController.selectCandidate(pair);
                            commitComposing();
                            if (currentInputMode.getLanguage() == WWMMI.SL_English) {
                                sendKeyChar(' ');
                            }
                        }
                    } else {
                        ImeController.flushInput();
                    }
                    refreshComposing();
                } else {
                    sendKeyChar(' ');
                    drop = true;
                }

                if (currentInputMode.usesAutoCaps()) {
                    updateAutoCapitalization();
                }
                break;

            case 4117: // enter
                // Enter with a composition commits it and sends no newline, selecting the current
                // candidate only when the list is non-empty. Without a composition, the input is
                // flushed and a newline follows.
                if (ImeController.getInputState() != InputState.NO_INPUT) {
                    if (ImeController.hasComposition()) {
                        if (candidateContainer.getCandidateView().getCandidateCount() > 0) {
                            ImeController.selectCandidate(candidateContainer.getCandidateView().getSelectedCandidate());
                        }
                        commitComposing();
                    } else {
                        ImeController.flushInput();
                        sendKeyChar('\n');
                    }
                    refreshComposing();
                } else {
                    sendKeyChar('\n');
                    drop = true;
                }

                if (currentInputMode.usesAutoCaps()) {
                    updateAutoCapitalization();
                }
                break;
                
            case 8047: // symbols
                // Shows the symbol popup over the keyboard, writing through the connection fetched
                // at the top of this method.
                symbolHelper.show(keyboardView, ic);
                break;

            case 4126:
                // 4126 restores the switcher's mode and repaints the keys; 4176 reapplies whatever
                // mode the switcher now holds.
                imeSwitcher.restoreIM();

                if (keyboardView != null) {
                    keyboardView.refreshKeys();
                    keyboardView.invalidate();
                }
                break;

            case 4176:
                applyInputMode(imeSwitcher.getCurrentIM());
                break;

            case 8048:
                // 8048 to 8051 select a mode by its switcher name and apply it, which restarts
                // input.
                applyInputMode(imeSwitcher.selectIM("English:AUTO"));
                break;
            case 8050:
                applyInputMode(imeSwitcher.selectIM("Chinese:firstIM"));
                break;
            case 8049:
                applyInputMode(imeSwitcher.selectIM("NumSym:numIM"));
                break;
            case 8051:
                applyInputMode(imeSwitcher.selectIM("NumSym:mmNumIM"));
                break;

            // edit keys
            case 9000:
            case 9001:
            case 9002:
            case 9003:
            case 9004:
            case 9005:
            case 9006:
            case 9007:
            case 9008:
            case 9009:
            case 9010:
            case 9011:
               // The twelve edit codes go to EditActions, which receives this service in
               // applyInputMode when a mode named Edit is applied.
               EditActions.sendEditAction(action);
               break;

            default:
                // Multi-tap: in English sub-mode 21, action codes equal to the characters '1' to
                // '9' (49 to 57) go to MultiTapInput, whose result becomes drop, and the engine is
                // skipped.
                if (currentInputMode.getLanguage() == WWMMI.SL_English
                        && currentInputMode.getSubMode() == 21
                        && action >= '1' 
                        && action <= '9') {
                    drop = MultiTapInput.handleKeyPress(action, getCurrentInputConnection());
                    if (drop && currentInputMode.usesAutoCaps()) {
                        updateAutoCapitalization();
                    }
                    break;
                }

                // When the engine consumes the key, finished text is committed and the popups
                // refreshed. With auto caps, the view drops shift as soon as the engine reports
                // state 0.
                if (ImeController.onKeyPress(action)) {
                    commitComposing();
                    refreshComposing();

                    if (currentInputMode.usesAutoCaps() && keyboardView != null) {
                        int shift = ImeController.getShiftState();
                        if (shift == 0) {
                            currentKeyboard.setShiftState(shift);
                            keyboardView.setShiftEnabled(false);
                        }
                    }
                } else {
                    // Keys the engine rejects are sent as raw key events. The action is a
                    // character code, so for example 'q' (113) becomes KEYCODE_Q, and drop then
                    // stops the mode from handling it too.
                    int keyCode;
                    switch (action) {
                        case '0': keyCode = KeyEvent.KEYCODE_0; break;
                        case '1': keyCode = KeyEvent.KEYCODE_1; break;
                        case '2': keyCode = KeyEvent.KEYCODE_2; break;
                        case '3': keyCode = KeyEvent.KEYCODE_3; break;
                        case '4': keyCode = KeyEvent.KEYCODE_4; break;
                        case '5': keyCode = KeyEvent.KEYCODE_5; break;
                        case '6': keyCode = KeyEvent.KEYCODE_6; break;
                        case '7': keyCode = KeyEvent.KEYCODE_7; break;
                        case '8': keyCode = KeyEvent.KEYCODE_8; break;
                        case '9': keyCode = KeyEvent.KEYCODE_9; break;
                        case 'a': keyCode = KeyEvent.KEYCODE_A; break;
                        case 'b': keyCode = KeyEvent.KEYCODE_B; break;
                        case 'c': keyCode = KeyEvent.KEYCODE_C; break;
                        case 'd': keyCode = KeyEvent.KEYCODE_D; break;
                        case 'e': keyCode = KeyEvent.KEYCODE_E; break;
                        case 'f': keyCode = KeyEvent.KEYCODE_F; break;
                        case 'g': keyCode = KeyEvent.KEYCODE_G; break;
                        case 'h': keyCode = KeyEvent.KEYCODE_H; break;
                        case 'i': keyCode = KeyEvent.KEYCODE_I; break;
                        case 'j': keyCode = KeyEvent.KEYCODE_J; break;
                        case 'k': keyCode = KeyEvent.KEYCODE_K; break;
                        case 'l': keyCode = KeyEvent.KEYCODE_L; break;
                        case 'm': keyCode = KeyEvent.KEYCODE_M; break;
                        case 'n': keyCode = KeyEvent.KEYCODE_N; break;
                        case 'o': keyCode = KeyEvent.KEYCODE_O; break;
                        case 'p': keyCode = KeyEvent.KEYCODE_P; break;
                        case 'q': keyCode = KeyEvent.KEYCODE_Q; break;
                        case 'r': keyCode = KeyEvent.KEYCODE_R; break;
                        case 's': keyCode = KeyEvent.KEYCODE_S; break;
                        case 't': keyCode = KeyEvent.KEYCODE_T; break;
                        case 'u': keyCode = KeyEvent.KEYCODE_U; break;
                        case 'v': keyCode = KeyEvent.KEYCODE_V; break;
                        case 'w': keyCode = KeyEvent.KEYCODE_W; break;
                        case 'x': keyCode = KeyEvent.KEYCODE_X; break;
                        case 'y': keyCode = KeyEvent.KEYCODE_Y; break;
                        case 'z': keyCode = KeyEvent.KEYCODE_Z; break;
                        case 4115: keyCode = KeyEvent.KEYCODE_DEL; break;
                        case 4116: keyCode = KeyEvent.KEYCODE_SPACE; break;
                        case 4117: keyCode = KeyEvent.KEYCODE_ENTER; break;
                        default: keyCode = -1; break;
                    }
                    sendDownUpKeyEvents(keyCode);
                    drop = true;
                }
            }

            if (!drop) {
                // The mode may have switched keyboards while handling earlier actions. The view
                // config is reapplied only when the reference changed; then the mode handles this
                // action, and the keys are repainted if its ToggleState is enabled.
                CustomKeyboard nextKeyboard = currentInputMode.getKeyboard();
                if (nextKeyboard != currentKeyboard) {
                    currentKeyboard = nextKeyboard;
                    keyboardView.applyKeyboardConfig(currentKeyboard);
                    keyboardView.setVisibility(View.VISIBLE);
                }

                toggle = currentInputMode.handleAction(action);
                if (toggle.isEnabled() && keyboardView != null) {
                    keyboardView.refreshKeys();
                    keyboardView.invalidate();
                }
            }
        }
    }
    
    /**
     * Sets shift from the editor's caps mode at the cursor and returns true only when the engine's
     * and keyboard's shift state changed. A missing or non-text field, a composition longer than
     * one letter, and keyboard shift state 2 all return false before anything is touched.
     */
    private boolean updateAutoCapitalization() {
        EditorInfo info = getCurrentInputEditorInfo();
        if (info == null || info.inputType == EditorInfo.TYPE_NULL) {
            return false;
        }

        if ((info.inputType & EditorInfo.TYPE_MASK_CLASS) != EditorInfo.TYPE_CLASS_TEXT) {
            return false;
        }

        String composing = ImeController.getCompositionString();
        if (ImeController.getInputState() != InputState.NO_INPUT
                && composing != null && composing.length() > 1) {
            // do not auto change while composing more than one letter
            return false;
        }

        int shift = currentKeyboard.getShiftState();
        if (shift == 2) {
            return false;
        }

        // good is true when the keyboard is unshifted. getCursorCapsMode returns 0 when the editor
        // wants no capital at the cursor, so net is true when no shift is needed.
        boolean good = shift == 0;
        shift = getCurrentInputConnection().getCursorCapsMode(info.inputType);

        boolean net;
        if (shift == 0) {
            net = true;
        } else {
            net = false;
        }

        // The view is updated before the comparison, so its shift display follows the editor even
        // when the states already agree.
        keyboardView.setShiftEnabled(!net);

        // Example: with keyboard state 0 (good true) and a nonzero caps mode from the editor, net
        // is false. The two differ, so state 1 is stored in the engine and keyboard and true is
        // returned.
        if (net == good) {
            return false;
        }

        shift = net ? 0 : 1;
        ImeController.setShiftState(shift);
        currentKeyboard.setShiftState(shift);
        currentKeyboard.setShifted(!net);
        return true;
    }

    @Override
    public final void onRefresh() {
        refreshComposing();
    }

    @Override
    public final void onSyllableSelected(int index) {
        // A picked syllable goes to the engine, then any finished text is committed and the popups
        // redrawn.
        ImeController.selectSyllable(index);
        commitComposing();
        refreshComposing();
    }

    @Override
    public final void applyInputMode(ActionKey actionKey) {
       // The check reads the mode being replaced, before currentInputMode is reassigned.
       if (!currentInputMode.isHandwriting()) {
           handwriteView.clear();
       }

       if ("Edit".equals(actionKey.getName())) {
           EditActions.setInputService(this);
       }

        currentInputMode = actionKey;
        pickModeOnStart = false;
        ImeController.setInputMode(currentInputMode.getLanguage(), 
    		  currentInputMode.getSubMode(), currentInputMode.getVariant());
        onStartInput(getCurrentInputEditorInfo(), true);
        onStartInputView(getCurrentInputEditorInfo(), true);
    }

    @Override
    public final void onCandidatePicked(IntStringPair intStringPair) {
        ImeController.selectCandidate(intStringPair);
        
        if (ImeController.isUpScreenVisible()) {
    	    InputConnection ic = getCurrentInputConnection();
    	    ic.commitText(ImeController.getUpScreenText(), 1);
        }
        
        ToggleState state = currentInputMode.handleAction(4229);
        if (state.isEnabled() && keyboardView != null) {
            keyboardView.refreshKeys();
            keyboardView.invalidate();
        }

        refreshComposing();

    }

    @Override
    public final void onTextCommitted(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        ic.commitText(text, 1);

       if (currentInputMode.usesAutoCaps()) {
            updateAutoCapitalization();
        }
    }

    @Override
    public final void onClose() {
        // symbolPopup is created together with symbolHelper in onInitializeInterface, so checking
        // the helper covers both.
        if (symbolHelper != null) {
            symbolHelper.dismiss();
            symbolPopup.dismiss();
        }
    }

    @Override
    public final void onKeyPressed(int code) {
        ImeController.onLetterKey(code);
    }

    @Override
    public final void onGestureEnd() {
        // Redraws only after the engine is initialized. With auto caps, a shift state of 0 turns
        // the shift display off, the same step handleCommand runs after a consumed key.
        if (ImeController.isInitialized()) {
            refreshComposing();

            if (currentInputMode.usesAutoCaps() && keyboardView != null) {
                int shift = ImeController.getShiftState();
                if (shift == 0) {
                    currentKeyboard.setShiftState(shift);
                    keyboardView.setShiftEnabled(false);
                }
            }
        }
    }

    @Override
    public final void onLongPress(int code) {
        handleCommand(code);
    }

    @Override
    public final void hideKeyboard() {
        hideWindow();
    }

    @Override
    public final void onAction(int actionKey) {
        if(restricted)
            showToast("This version is available only for EXAMPLECO & X100");
        
        handleCommand(actionKey);
    }

    /**
     * Messages that XFMImeHandler handles. Of these codes, this class sends only MSG_KEY_FEEDBACK.
     */
    static final int MSG_RESTORE_SELECTION = 199;
    static final int MSG_UPDATE_CANDIDATES = 200;
    static final int MSG_DISMISS_COMPOSING = 202;
    static final int MSG_COMMIT_CANDIDATE = 203;
    static final int MSG_KEY_FEEDBACK = 204;

    /**
     * Handler bound to this service; onPress posts feedback messages to it, so the feedback runs
     * later from the message queue rather than inside the press callback. pendingMessage holds
     * only the last message sent.
     */
    private Handler messageHandler = new XFMImeHandler(this);
    private Message pendingMessage;

    @Override
    public final void onPress(int code) {
        // Code 0 gets no feedback. A new Message is built for each press because a Message already
        // in a queue cannot be sent again.
        if (code != 0) {
            pendingMessage = new Message();
            pendingMessage.what = MSG_KEY_FEEDBACK;
            messageHandler.sendMessage(pendingMessage);
        }

    }

    @Override
    public void onComputeInsets(InputMethodService.Insets insets) {
        // Outside fullscreen, the content top inset is set to the visible top, so the app is laid
        // out to clear the visible part of the input window; in fullscreen the framework's values
        // stay.
        super.onComputeInsets(insets);
        if (isFullscreenMode()) {
            return;
        }

        insets.contentTopInsets = insets.visibleTopInsets;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // HARDKEYBOARDHIDDEN_NO means a hardware keyboard is exposed. A handwriting mode is then
        // replaced by input method 26.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
    	    // disable handwriting
            Toast toast = Toast.makeText(this, R.string.open_hardkeyboard_switch_IM_toast_text, Toast.LENGTH_LONG);
            toast.show();
            // The toast is shown whichever mode is active, but only a handwriting mode is
            // replaced. The engine and currentKeyboard are synced to the new mode before the base
            // class handles the change.
            if (currentInputMode != null && 
               currentInputMode.isHandwriting()) {
            	currentInputMode = ImeFactory.createInputMethod(this, 26);
                ImeController.setInputMode(
                        currentInputMode.getLanguage(), 
              		  currentInputMode.getSubMode(), 
              		  currentInputMode.getVariant());
            	currentKeyboard = currentInputMode.getKeyboard();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        // Order matters: AppSettings is created before initEngine, which receives the keyboard
        // type from it, and SkinManager.init comes before loadSkin.
        super.onCreate();
        RemoteConfig.startFetch();
        DeviceInfo.init(this);
        WWMMI.StartIME(this);
        com.ixvarex.vivomm.cache.RawCache.ensureUserDir();

        AppSettings.getInstance(
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()),
                getResources());
        ImeController.initEngine(getResources(), AppSettings.getKbTypeInt());
        soundHelper = SoundHelper.getInstance(this);

        SkinManager.init(this);
        SkinManager.loadSkin();
    }

    @Override
    public View onCreateCandidatesView() {
        LayoutInflater inflater = getLayoutInflater();
        composingContainer = (LinearLayout)inflater.inflate(R.layout.composing_container, null);
        composingView = (ComposingView)composingContainer.getChildAt(0);
        // A popup still showing from an earlier build is closed before its field is replaced, so
        // the old window is not left on screen.
        if (composingPopup != null){
            if (composingPopup.isShowing()) {
                composingHelper.dismissPopup();
                composingPopup.dismiss();
            }
        }

        composingPopup = new PopupWindow(this);
        // Disabling clipping lets the popup be placed outside the screen bounds, a null background
        // leaves drawing to the content, and INPUT_METHOD_NOT_NEEDED keeps the popup from
        // interacting with the input method.
        composingPopup.setClippingEnabled(false);
        composingPopup.setBackgroundDrawable(null);
        composingPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        composingPopup.setContentView(composingContainer);
        composingHelper = new ComposingPopupHandler(composingPopup);

        candidateContainer = (CandidateContainer)inflater.inflate(R.layout.candidate_container, null);
        
        feedbackPopup = new CandidatePopup(this, keyboardView);
        feedbackPopup.setLabelBackground(SkinManager.getSkinDrawable("feedback_background"));
        candidateContainer.initialize(keyboardView, this);
        if (candidatePopup != null) {
            if (candidatePopup.isShowing()) {
                candidateHelper.dismissPopup();
                candidatePopup.dismiss();
            }
        }

        candidatePopup = new PopupWindow(this);
        candidatePopup.setClippingEnabled(false);
        candidatePopup.setBackgroundDrawable(null);
        candidatePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        candidatePopup.setContentView(candidateContainer);
        candidateHelper = new CandidatePopupHandler(candidatePopup);

        return super.onCreateCandidatesView();
    }

    @Override
    public View onCreateExtractTextView() {
        return super.onCreateExtractTextView();
    }

    @Override
    public View onCreateInputView() {
    	// When the remote config reports closed, this returns null with the closing message as a
    	// toast, so no keyboard is shown. Otherwise it reuses keyboardView from
    	// onInitializeInterface, reapplying the cached keyboard and attaching this service as its
    	// listener.
    	if (!RemoteConfig.isOpen()) {
    		showToast(RemoteConfig.getCloseMessage());
    		return null;
    	}

        if (currentKeyboard != null) {
            keyboardView.applyKeyboardConfig(currentKeyboard);
        }

        keyboardView.setKeyboardListener(this);

        return keyboardView;
    }

    @Override
    public void onDestroy() {
        AppSettings.release();
        super.onDestroy();
    }

    @Override
    public boolean onEvaluateInputViewShown() {
        return true;
    }

    @Override
    public void onFinishCandidatesView(boolean finishingInput) {
        // Setting the flag makes the next onStartInput choose the mode from the editor again.
        pickModeOnStart = true;
        super.onFinishCandidatesView(finishingInput);
    }

    @Override
    public void onFinishInput() {
        // Closes every popup that has been built and gives the switcher the current connection.
        // Each helper check stands for its popup because the two are created together.
        super.onFinishInput();

        if (composingHelper != null) {
            composingHelper.dismissPopup();
            composingPopup.dismiss();
        }
        
        if (candidateHelper != null) {
        	candidateHelper.dismissPopup();
        	candidatePopup.dismiss();
        }
        
        if (symbolHelper != null) {
        	symbolHelper.dismiss();
        	symbolPopup.dismiss();
        }
        if (imeSwitcher != null) {
            imeSwitcher.setConnection(getCurrentInputConnection());
        }

        onEvaluateInputViewShown();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        // Same cleanup as onFinishInput, plus the mode pick flag, so the next input view starts
        // from the editor's choice.
        super.onFinishInputView(finishingInput);

        if (composingHelper != null) {
            composingHelper.dismissPopup();
            composingPopup.dismiss();
        }

        if (candidateHelper != null) {
            candidateHelper.dismissPopup();
            candidatePopup.dismiss();
        }

        if (symbolHelper != null) {
            symbolHelper.dismiss();
            symbolPopup.dismiss();
        }

        if (imeSwitcher != null) {
            imeSwitcher.setConnection(getCurrentInputConnection());
        }

        pickModeOnStart = true;
    }

    @Override
    public void onInitializeInterface() {
        keyboardView = (KeyboardContainer)getLayoutInflater()
                    .inflate(R.layout.keyboard, null);
        keyboardView.findViews();
        if (imeSwitcher != null) {
            imeSwitcher.setConnection(getCurrentInputConnection());
        }

        // The switcher, handwriting canvas and coinciding container all live inside the inflated
        // keyboard view and are fetched from it.
        imeSwitcher = keyboardView.getSwitchingContainer();
        imeSwitcher.initialize(this, getCurrentInputConnection());

	handwriteView = keyboardView.getHandwriteView();
        handwriteView.setListener(this);
        // The canvas starts hidden; onStartInputView shows it for handwriting modes.
        handwriteView.setVisibility(View.GONE);

        // An old symbol popup is closed before it is rebuilt, as with the other popups.
        if (symbolHelper != null) {
            symbolHelper.dismiss();
            symbolPopup.dismiss();
        }

        symbolView = (SymbolContainer)getLayoutInflater().inflate(R.layout.symbol_fullwcl, null);
        symbolView.initViews(this);
        symbolPopup = new PopupWindow(this);
        symbolPopup.setBackgroundDrawable(null);
        symbolPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        
        symbolPopup.setContentView(symbolView);
        symbolHelper = new PopupHandler(symbolView, symbolPopup);
        
        coincidingView = keyboardView.getCoincidingContainer();
        pickModeOnStart = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        try {
            if (currentKeyboard != null) {
                int action = currentKeyboard.onKeyDown(keyCode, event);
                onAction(action);
            } else {
                throw new UndefinedKeyException("handwrite has no keyboard");
            }
            result = true;
        } catch (UndefinedKeyException e) {
            if (keyCode >= KeyEvent.KEYCODE_0 &&
                keyCode <= KeyEvent.KEYCODE_9
                ) {
                boolean inComposition;
                if (ImeController.getInputState()
                        == InputState.NO_INPUT) {
                    inComposition = false;
                } else {
                    // During input, digits pick a candidate: KEYCODE_1 maps to index 0, so
                    // KEYCODE_3 picks index 2, while KEYCODE_0 gives -1 and is consumed without a
                    // pick. keyCode is changed only on this path, which always returns.
                    keyCode -= KeyEvent.KEYCODE_1;
                    if (keyCode < candidateContainer.getCandidateView().getCandidateCount() && keyCode >= 0){
                        onCandidatePicked(candidateContainer.getCandidateView().getCandidate(keyCode));
                    }
                    inComposition = true;
                }

                if (inComposition) {
                    return true;
                }
            }

            // DPAD_UP to DPAD_CENTER are consumed during input: LEFT selects the last candidate
            // (count minus 1), CENTER picks the selected one, and UP, DOWN and RIGHT do nothing.
            // Outside input they pass to the framework.
            if (keyCode >= KeyEvent.KEYCODE_DPAD_UP &&
                    keyCode <= KeyEvent.KEYCODE_DPAD_CENTER) {
                boolean dispatchEvent;
                if (ImeController.getInputState() != InputState.NO_INPUT) {
                    dispatchEvent = true;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            int max = candidateContainer.getCandidateView().getCandidateCount();
                            candidateContainer.getCandidateView().setSelectedIndex(max-1);
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            IntStringPair pair = candidateContainer.getCandidateView().getSelectedCandidate();
                            if (pair != null) {
                                onCandidatePicked(pair);
                            }
                            break;
                        default:
                            dispatchEvent = false;
                    }
                } else {
                    dispatchEvent = false;
                }

                if (dispatchEvent) {
                    return true;
                }
            }

            // The first Back press, not repeats, closes the composing popup, reloads the engine
            // and resets the keyboard state; the event still goes to the framework afterwards.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (composingHelper != null) {
                    composingHelper.dismissPopup();
                    composingPopup.dismiss();
                }
                ImeController.reloadEngine();
                if (currentKeyboard != null) {
                    currentKeyboard.resetState();
                }
            }
            result = super.onKeyDown(keyCode, event);
        } catch (PunctuationKeyException pke) {
            onTextCommitted(pke.getLocalizedMessage());
            result = true;
        }

        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onStartCandidatesView(EditorInfo editorInfo, boolean restarting) {
        super.onStartCandidatesView(editorInfo, restarting);
    }

    @Override
    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
        
        super.onStartInput(editorInfo, restarting);
        
        DeviceInfo.refreshDateStamp();

        ImeController.setDataPath(AppSettings.getImType());
        // When pickModeOnStart is set, a handwriting mode is replaced by the switcher's
        // handwriting choice for this editor and applied, which restarts input once more.
        // Otherwise the switcher's choice for the editor is set in the engine directly.
        if (pickModeOnStart) {
        	if (currentInputMode != null && 
            	currentInputMode.isHandwriting()) {
                currentInputMode = imeSwitcher.selectHandwriteIM(editorInfo);
                applyInputMode(currentInputMode);
            } else {
               currentInputMode = imeSwitcher.selectIMForInput(editorInfo);
               ImeController.setInputMode(
                       currentInputMode.getLanguage(), 
                 		  currentInputMode.getSubMode(), 
                 		  currentInputMode.getVariant());
            }
        }
        // On every start, the keyboard's labels are set from the editor's imeOptions and its state
        // is reset.
        currentKeyboard = currentInputMode.getKeyboard();
        if (currentKeyboard != null) {
            currentKeyboard.setKeyLabel(getResources(), editorInfo.imeOptions);
            currentKeyboard.resetState();
        }

        
        if (!onEvaluateInputViewShown()) {
            showStatusIcon(R.drawable.icon);
        } else {
            hideStatusIcon();
        }

        // The engine is reconfigured when its mode differs from the mode's sub-mode and reloaded
        // otherwise, so each start either switches or reloads it.
        if (currentInputMode.getSubMode() != ImeController.getInputMode()) {
            ImeController.setInputMode(currentInputMode.getLanguage(), 
        		  currentInputMode.getSubMode(), currentInputMode.getVariant());
        } else {
    	    ImeController.reloadEngine();
        }

        // If auto caps changed nothing, the keyboard's shift state is pushed into the engine so
        // both agree.
        if (currentKeyboard != null && currentInputMode.usesAutoCaps() &&
                !updateAutoCapitalization()) {
            ImeController.setShiftState(currentKeyboard.getShiftState());
        }

        // Popups from a previous field are closed; each null check skips popups that have not been
        // built yet.
        if (composingHelper != null) {
            composingHelper.dismissPopup();
            composingPopup.dismiss();
        }
        if (candidateHelper != null) {
            candidateHelper.dismissPopup();
            candidatePopup.dismiss();
        }
        if (symbolHelper != null) {
            symbolHelper.dismiss();
            symbolPopup.dismiss();
        }
        if (candidateContainer != null) {
            candidateContainer.dismissPopup();
        }

        if (imeSwitcher != null) {
            imeSwitcher.setConnection(getCurrentInputConnection());
        }
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);

        if (currentInputMode.isHandwriting()) {
            if (!AppSettings.getDefaultFrameType().contains("fullscreen")) {
                if (keyboardView != null) {
                    keyboardView.applyKeyboardConfig(currentKeyboard);
                }
                if (handwriteView != null) {
                    handwriteView.setColor(AppSettings.getHandwriteColor());
                    // Stroke width is the stored setting divided by 10, so a setting of 50 gives
                    // 5.
                    handwriteView.setStrokeWidth(AppSettings.getHandwriteWidth()/10);
                    handwriteView.setVisibility(View.VISIBLE);
                    handwriteView.clear();
                }
            }
            coincidingView.setVisibility(View.GONE);
        } else {
            if (handwriteView != null) {
                handwriteView.setVisibility(View.GONE);
            }

            if (keyboardView != null) {
                keyboardView.applyKeyboardConfig(currentKeyboard);
                keyboardView.setVisibility(View.VISIBLE);
            }

            if (candidateContainer != null) {
                // Leftover candidates from the previous field are cleared.
                candidateContainer.getCandidateView().clearCandidates();
            }

            if (currentInputMode.hasCoincidingKeys()) {
                // The coinciding container is sized from the keyboard's key padding, measured, and
                // then loaded with candidates from the editor text, with English modes passing
                // true.
                CustomKeyboard keyboard = currentInputMode.getKeyboard();
                coincidingView.setBounds(
                        keyboard.getKeyPadding(getResources()), this);
                coincidingView.measure(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                coincidingView.loadCandidates(getCurrentInputConnection(),
                        currentInputMode.getLanguage() == WWMMI.SL_English);
                coincidingView.setVisibility(View.VISIBLE);
            } else {
                coincidingView.setVisibility(View.GONE);
            }
        }

    }
}
