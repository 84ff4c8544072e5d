package com.ixvarex.vivomm;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

/**
 * Keyboard key with separate normal, pressed, disabled and preview icons, plus a state and index
 * kept for callers.
 */
public final class IconKey extends Keyboard.Key {
    private int state = 0;
    private int index = 0;
    private Drawable normalIcon = null;
    private Drawable pressedIcon = null;
    
    private boolean enabled = true;
    private Drawable disabledIcon = null;
    
    private Drawable previewIcon = null;
    
    public Drawable customIcon = null;
    
    public boolean latched = false;
    

	public IconKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
    		super(res, parent, x, y, parser);
    }
    
    public final int getState() {
    		return state;
    }
    
    public final void setState(int state_) {
    		state = state_;
    }
    
    public final void setNormalIcon(Drawable d) {
    		normalIcon = d;
    }
    
    public final Drawable getNormalIcon() {
    		return normalIcon;
    }
    
    public final void setIndex(int i) {
    		index = i;
    }
    
    public final void setPressedIcon(Drawable d) {
    		pressedIcon = d;
    }
    
    public final Drawable getPressedIcon() {
		return pressedIcon;
    }
    
    public final void setDisabledIcon(Drawable d) {
		disabledIcon = d;
    }
    
    public final boolean isEnabled() {
		return enabled;
    }
    
    public final void setPreviewIcon(Drawable d) {
		previewIcon = d;
    }
    
    public final Drawable getDisabledIcon() {
    		return disabledIcon;
    }
    
    public final Drawable getPreviewIcon() {
    		return previewIcon;
    }
    
    /**
     * Unlike the base Keyboard.Key, a sticky key never flips its on flag here; only pressed is
     * toggled.
     */
    @Override
    public final void onReleased(boolean inside) {
    		pressed = !pressed;
    }
}
