/*
 * Pairs a keyboard with the engine's language, submode and variant, and derives from the submode
 * alone what the service should show. Submodes 2, 3 and 4 get a composing line, and those plus 30
 * get candidates; 4 composes inline, and 4 and 21 use auto-caps. The subclasses shown only pass
 * fixed values to the constructor. handleAction is the one entry for key actions and routes each
 * one to the overridable onKeyAction.
 */
package com.ixvarex.vivomm;

/**
 * An input mode: the keyboard it shows and the engine mode (language, submode, variant) it runs.
 * What XFMIme asks of a mode follows from its submode: 2 and 3 are the Myanmar engine, 4 the English
 * engine, 21 English multi-tap, 22 keys straight to the editor and 30 handwriting.
 */
public abstract class ActionKey {
	private final CustomKeyboard keyboard;
	private final int language;
	private final int subMode;
	private final int variant;
	private final String name;

	public ActionKey(CustomKeyboard keyboard, int language, int subMode, int variant, String name) {
		this.keyboard = keyboard;
		this.language = language;
		this.subMode = subMode;
		this.variant = variant;
		this.name = name;
	}

	public final CustomKeyboard getKeyboard() {
		return keyboard;
	}

	public final int getLanguage() {
		return language;
	}

	public final int getSubMode() {
		return subMode;
	}

	public final int getVariant() {
		return variant;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Final, so every caller goes through this one entry; a subclass changes key behaviour only by
	 * overriding onKeyAction.
	 */
	public final ToggleState handleAction(int key) {
		return onKeyAction(key);
	}

	/**
	 * A mode without toggle keys reports that nothing was toggled.
	 */
	public ToggleState onKeyAction(int key) {
		return new ToggleState(false);
	}

	public boolean isStickyKey() {
		return false;
	}

	/**
	 * A null keyboard turns swipe off instead of throwing.
	 */
	public boolean isSwipeEnabled() {
		return keyboard != null && keyboard.supportsSwipe();
	}

	public boolean isLongPressEnabled() {
		return true;
	}

	/**
	 * Submodes 2, 3 and 4 run through the engine while 21, 22 and 30 do not. For example,
	 * EnglishAbc9 (21, variant 9) gets neither a composing line nor the syllable column, although
	 * its variant is 9.
	 */
	private boolean isEngineMode() {
		return subMode == 2 || subMode == 3 || subMode == 4;
	}

	public final boolean isHandwriting() {
		return subMode == 30;
	}

	public final boolean showsComposing() {
		return isEngineMode();
	}

	public final boolean showsCandidates() {
		return isEngineMode() || isHandwriting();
	}

	public final boolean usesInlineComposing() {
		return subMode == 4;
	}

	public final boolean usesAutoCaps() {
		return subMode == 4 || subMode == 21;
	}

	/**
	 * The syllable column beside the 9-key engine keyboards.
	 */
	public final boolean hasCoincidingKeys() {
		return variant == 9 && isEngineMode();
	}
}
