/*
 * Keyboard key that carries extra drawables (background, pressed icon, disabled background and
 * icon, long-press icon) and text sizes for a custom view to draw. The base Keyboard.Key parses
 * the key's XML attributes, and the extra fields are filled only through the setters afterwards.
 */
package com.ixvarex.vivomm;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

/**
 * Keyboard key with its own background, icon, disabled background and disabled icon, plus the
 * key and label text sizes read from its XML.
 */
public final class IconKey extends Keyboard.Key {
    /**
     * Both sizes stay 0 until a setter is called; labelTextSize has a setter but no getter here.
     */
    private int keyTextSize = 0;
    private int labelTextSize = 0;
    private Drawable keyBackground = null;
    private Drawable pressedIcon = null;
    
    private boolean enabled = true;
    private Drawable disabledBackground = null;
    
    private Drawable disabledIcon = null;
    
    /**
     * longPressIcon and functionKey are public fields with no accessors, so callers read and write
     * them directly.
     */
    public Drawable longPressIcon = null;
    
    public boolean functionKey = false;
    

	/**
	 * The base constructor reads the key's size, codes and label from the parser at its current
	 * element.
	 */
	public IconKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
    		super(res, parent, x, y, parser);
    }
    
    public final int getKeyTextSize() {
    		return keyTextSize;
    }
    
    public final void setKeyTextSize(int size) {
    		keyTextSize = size;
    }
    
    public final void setKeyBackground(Drawable drawable) {
    		keyBackground = drawable;
    }
    
    public final Drawable getKeyBackground() {
    		return keyBackground;
    }
    
    public final void setLabelTextSize(int size) {
    		labelTextSize = size;
    }
    
    public final void setPressedIcon(Drawable drawable) {
    		pressedIcon = drawable;
    }
    
    public final Drawable getPressedIcon() {
		return pressedIcon;
    }
    
    public final void setDisabledBackground(Drawable drawable) {
		disabledBackground = drawable;
    }
    
    public final boolean isEnabled() {
		return enabled;
    }
    
    public final void setDisabledIcon(Drawable drawable) {
		disabledIcon = drawable;
    }
    
    public final Drawable getDisabledBackground() {
    		return disabledBackground;
    }
    
    public final Drawable getDisabledIcon() {
    		return disabledIcon;
    }
    
    @Override
    public final void onReleased(boolean inside) {
    		pressed = !pressed;
    }
}
