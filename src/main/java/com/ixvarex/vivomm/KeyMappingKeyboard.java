package com.ixvarex.vivomm;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;

import com.ixvarex.vivomm.skin.SkinManager;

/**
 * <p>
 * The keyboard that maps the key codes of the hardware keyboard to
 * the key codes of this keyboard.
 * </p>
 */
public abstract class KeyMappingKeyboard extends CustomKeyboard {
    /** Creates a new keyboard given its context and layout.
     * 
     * @param aContext the context to run on
     * @param xmlLayoutResId the layout resource
     */
    public KeyMappingKeyboard(final Context aContext,
                                        final int xmlLayoutResId) {
        super(aContext, xmlLayoutResId);
    } // end ctor

    /** Gets the keyboard key code corresponding to the given key code.
     * 
     * @param keyCode Key code from the physical device
     * @param event key event from the physical device 
     * @return keyboard related key code
     * @throws PunctuationKeyException if the key stands for a punctuation
     * @throws UndefinedKeyException if the key has no mapping
     */
    @Override
    public final int onKeyDown(final int keyCode, final KeyEvent event)
            throws PunctuationKeyException, UndefinedKeyException {
        // Every path below either assigns resultKey or throws, so it is always set at the return.
        int resultKey;
        // Shift with space is tested before the alt and shift branches, so it never reaches the
        // shift branch that throws for every key.
        if (event.isShiftPressed() && KeyEvent.KEYCODE_SPACE == keyCode) { // [shift][space]
        	resultKey = 4176;
        } else if (event.isAltPressed()) {
            // With alt held, only l maps to a code. The keys 1, 9, 0 and comma yield full-width
            // punctuation, and any other key is undefined.
            switch (keyCode) {
                case KeyEvent.KEYCODE_L: // [alt][l]
                    resultKey = 4120;
                    break;
                case KeyEvent.KEYCODE_1: // [alt][1]
                    throw new PunctuationKeyException("！");
                case KeyEvent.KEYCODE_9: // [alt][9]
                    throw new PunctuationKeyException("（");
                case KeyEvent.KEYCODE_0: // [alt][0]
                    throw new PunctuationKeyException("）");
                case KeyEvent.KEYCODE_COMMA: // [alt][,]
                    throw new PunctuationKeyException("？");
                default:
                    throw new UndefinedKeyException("keycode : " 
                            + keyCode + " doesn't have a defined MyKey");
            } // end switch
        } else if (event.isShiftPressed()) {
            // Shift with any key other than space has no mapping and always throws.
            switch (keyCode) {
                default:
                    throw new UndefinedKeyException("keycode : " 
                            + keyCode + " doesn't have a defined MyKey");
            } // end switch
        } else { // no modifier key is being pressed for the key
            // Unmodified letters map to their lowercase char values, e.g. KEYCODE_A gives 'a',
            // which is 97.
            switch (keyCode) {
	            case KeyEvent.KEYCODE_A:
	                resultKey = 'a';
	                break;
	            case KeyEvent.KEYCODE_B:
	            	resultKey = 'b';
	                break;
	            case KeyEvent.KEYCODE_C:
	            	resultKey = 'c';
	                break;  
	            case KeyEvent.KEYCODE_D:
	                resultKey = 'd';
	                break;
	            case KeyEvent.KEYCODE_E:
	                resultKey = 'e';
	                break;
	            case KeyEvent.KEYCODE_F:
	                resultKey = 'f';
	                break;
	            case KeyEvent.KEYCODE_G:
	                resultKey = 'g';
	                break;
	            case KeyEvent.KEYCODE_H:
	                resultKey = 'h';
	                break;
	            case KeyEvent.KEYCODE_I:
	                resultKey = 'i';
	                break;
	            case KeyEvent.KEYCODE_J:
	                resultKey = 'j';
	                break;
	            case KeyEvent.KEYCODE_K:
	                resultKey = 'k';
	                break;
	            case KeyEvent.KEYCODE_L:
	                resultKey = 'l';
	                break;
	            case KeyEvent.KEYCODE_M:
	                resultKey = 'm';
	                break;
	            case KeyEvent.KEYCODE_N:
	                resultKey = 'n';
	                break;
	            case KeyEvent.KEYCODE_O:
	                resultKey = 'o';
	                break;
	            case KeyEvent.KEYCODE_P:
	                resultKey = 'p';
	                break;
	            case KeyEvent.KEYCODE_Q:
	                resultKey = 'q';
	                break;
	            case KeyEvent.KEYCODE_R:
	                resultKey = 'r';
	                break;
	            case KeyEvent.KEYCODE_S:
	                resultKey = 's';
	                break;
	            case KeyEvent.KEYCODE_T:
	                resultKey = 't';
	                break;
	            case KeyEvent.KEYCODE_U:
	                resultKey = 'u';
	                break;
	            case KeyEvent.KEYCODE_V:
	                resultKey = 'v';
	                break;
	            case KeyEvent.KEYCODE_W:
	                resultKey = 'w';
	                break;
	            case KeyEvent.KEYCODE_X:
	            	resultKey = 'x';
	                break;
            	case KeyEvent.KEYCODE_Y:
	                resultKey = 'y';
	                break;
	            case KeyEvent.KEYCODE_Z:
	                resultKey = 'z';
	                break;
                // Space, enter and backspace get fixed codes above the letter range.
                case KeyEvent.KEYCODE_SPACE: // [space]
                    resultKey = 4116;
                    break;
                case KeyEvent.KEYCODE_ENTER: // [enter]
                    resultKey = 4117;
                    break;
                case KeyEvent.KEYCODE_DEL: // [backspace]
                    resultKey = 4115;
                    break;
                // Comma and period produce no code. The caller gets the full-width mark as the
                // exception message instead.
                case KeyEvent.KEYCODE_COMMA: // [,]
                    throw new PunctuationKeyException("，");
                case KeyEvent.KEYCODE_PERIOD: // [.]
                    throw new PunctuationKeyException("。");
                default:
                    throw new UndefinedKeyException("keycode : " 
                            + keyCode + " doesn't have a defined MyKey");
            } // end switch
        } // end else if 
        return resultKey;
    } // end onKeyDown()

    /* Creates a key from an XML source, giving the punctuation keys
     * the function key background.
     * 
     * @param res resources the application container
     * @param parent the row containing this key
     * @param x the x-coordinate of this key (top-left)
     * @param y the y-coordinate of this key (top-left)
     * @param parser the xml structure containing the key definition
     * @return the newly created key object
     */
    @Override
    protected Keyboard.Key createKeyFromXml(final Resources res, final Keyboard.Row parent,
                                   final int x, final int y,
                                   final XmlResourceParser parser) {
        // The cast requires the superclass to build IconKey instances from XML.
        IconKey key = (IconKey) super.createKeyFromXml(res, parent, x, y,
                parser);
        // Keys without text, such as icon-only keys, keep their default background.
        if (key.text != null) {
            String keyText = key.text.toString();
            // A key whose text contains any of these marks, even inside a longer string, gets the
            // function key background.
            if (keyText.contains("！")
                    || keyText.contains("？") // note full-width
                    || keyText.contains("@") // symbol            
                    || keyText.contains("，")
                            || keyText.contains("。")) { // punctuation
                // replace the icon of the newly created key
                key.setKeyBackground(SkinManager.getSkinDrawable(
                        "keyboard_key_bg_function_x"));
            } // end if
        } // end if
        return key;
    } // end createKeyFromXml()

} // end class KeyMappingKeyboard
