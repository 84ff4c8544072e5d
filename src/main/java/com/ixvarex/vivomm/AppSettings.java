/*
 * Keeps the keyboard's settings in static fields that are read from SharedPreferences when the
 * first instance is built, so every accessor is static and shares one copy. getInstance and
 * release keep a reference count, and the instance is dropped when that count returns to zero. The
 * keyboard type and IM type setters write to preferences at once. The other field setters change
 * memory only, until save() writes all eleven keys together. Favorites, phrases and the
 * English-sentence flag skip the fields and go straight to preferences, so getInstance must run
 * first to set the static preferences and resources.
 */
package com.ixvarex.vivomm;

import android.content.SharedPreferences;
import android.content.res.Resources;

public class AppSettings {

    /**
     * Cleared by release(), but the static fields are not reset. The next getInstance then builds
     * a new instance that re-reads preferences, and any unsaved in-memory changes are lost.
     */
    private static AppSettings instance = null;
    private static int refCount = 0;
    private static SharedPreferences preferences = null;
    private static Resources resources = null;
    
    private static boolean vibrateEnabled;
    private static boolean soundEnabled;
    private static int kbTypeInt;
    private static String imType;
    private static int handwriteColor;
    private static int handwriteWidth;
    private static int handwriteSpeed;
    private static String handwriteFrameType;
    private static String skinName;
    private static String regCode;
    private static int kbHeight;
    

    /**
     * Loads every cached field. The default keyboard type 26 is the value ImeFactory tests for its
     * QWERTY branch.
     */
    private AppSettings(SharedPreferences preferences, Resources resources) {
        AppSettings.preferences = preferences;
        AppSettings.resources = resources;
        soundEnabled = AppSettings.preferences.getBoolean("Sound", false);
        vibrateEnabled = AppSettings.preferences.getBoolean("Vibrate", false);
        kbTypeInt = AppSettings.preferences.getInt("KbTypeInt", 26);
        imType = AppSettings.preferences.getString("IMType", "xfmDy");
        handwriteColor = AppSettings.preferences.getInt("HandwriteColor", 0xFF0000FF);
        handwriteWidth = AppSettings.preferences.getInt("HandwriteWidth", 50);
        handwriteSpeed = AppSettings.preferences.getInt("HandwriteSpeed", 50);
        handwriteFrameType = AppSettings.preferences.getString("HandwriteFrameType", "fullscreen");
        skinName = AppSettings.preferences.getString("SkinName", "default");
        
        regCode = AppSettings.preferences.getString("RegCode", "");
        kbHeight = AppSettings.preferences.getInt("KbHeight", 45);
    }

    /**
     * After the first call, the arguments are not stored again; the assert only checks, when
     * assertions are on, that the same preferences object is passed. Each call raises refCount and
     * should be matched by one release().
     */
    public static AppSettings getInstance(SharedPreferences preferences, Resources resources) {
        if (instance == null) {
            instance = new AppSettings(preferences, resources);
        }
        assert preferences == AppSettings.preferences;
        refCount++;
        return instance;
    }

    // writes all the settings to the preferences
    public static void save() {
        // commit() writes synchronously. HandwriteSpeed and HandwriteFrameType have no setters
        // here, so they are written back as loaded.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Vibrate", vibrateEnabled);
        editor.putBoolean("Sound", soundEnabled);
        editor.putInt("KbTypeInt", kbTypeInt);
        editor.putString("IMType", imType);
        editor.putInt("HandwriteColor", handwriteColor);
        editor.putInt("HandwriteWidth", handwriteWidth);
        editor.putInt("HandwriteSpeed", handwriteSpeed);
        editor.putString("HandwriteFrameType", handwriteFrameType);
        editor.putString("SkinName", skinName);
        editor.putString("RegCode", regCode);
        editor.putInt("KbHeight", kbHeight);
        editor.commit();
    }

    public static void release() {
        refCount--;
        if (refCount == 0) {
            instance = null;
	    }
    }

    public static boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    /**
     * Like the sound, colour, width, skin and height setters, this only changes memory; call
     * save() to persist it.
     */
    public static void setVibrateEnabled(boolean vibrateEnabled) {
        if (AppSettings.vibrateEnabled != vibrateEnabled) {
            AppSettings.vibrateEnabled = vibrateEnabled;
        }
    }

    public static boolean isSoundEnabled() {
		return soundEnabled;
	}

	public static void setSoundEnabled(boolean soundEnabled) {
		AppSettings.soundEnabled = soundEnabled;
	}

	public static int getKbTypeInt() {
		return kbTypeInt;
	}

	/**
	 * Writes through at once, and only when the value actually changes.
	 */
	public static void setKbTypeInt(int kbTypeInt) {
		if (AppSettings.kbTypeInt != kbTypeInt) {
			AppSettings.kbTypeInt = kbTypeInt;
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putInt("KbTypeInt", AppSettings.kbTypeInt);
	        editor.commit();
		}
	}

    public static String getImType() {
		return imType;
	}

	public static void setImType(String imType) {
		// The new value is the receiver of equals, so a null argument throws NullPointerException.
		if (!imType.equals(AppSettings.imType)) {
			AppSettings.imType = imType;
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putString("IMType", AppSettings.imType);
	        editor.commit();
		}
	}

    public static int getHandwriteColor() {
        return handwriteColor;
    }

    public static void setHandwriteColor(int c) {
        if (AppSettings.handwriteColor != c) {
        	AppSettings.handwriteColor = c;
        }
    }

    public static int getHandwriteWidth() {
        return handwriteWidth;
    }

    public static void setHandwriteWidth(int w) {
        if (AppSettings.handwriteWidth != w) {
        	AppSettings.handwriteWidth = w;
        }
    }

    /**
     * A constant, independent of the stored handwriteFrameType, whose own default is "fullscreen".
     */
    public static String getDefaultFrameType() {
		return "box";
	}

    public static String getSkinName() {
        return AppSettings.skinName;
    }

    public static void setSkinName(String s) {
    	AppSettings.skinName = s;
    }

    public static void setEngSentence(boolean sentence) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("EngSentence", sentence);
        editor.commit();
    }

    public static boolean isEngSentence() {
        return preferences.getBoolean("EngSentence", true);
    }

    public static void addFavorite(String symbol) {
		String favorites = preferences.getString("FAVORITE_BD", "");
		// Favorites form one string of entries that each end in a backtick, newest first. The
		// leading backtick lets the first entry match too. With "a`b`", adding "b" finds "`b`" and
		// is skipped, while adding "c" gives "c`a`b`".
		if (!("`" + favorites).contains("`" + symbol + "`")) {
            SharedPreferences.Editor editor = preferences.edit();
            favorites = symbol + "`" + favorites;
            editor.putString("FAVORITE_BD", favorites);
            editor.commit();
		}
    }

    public static String getFavorites() {
        return preferences.getString("FAVORITE_BD", "");
    }

    public static void setDailyPhrases(String s) {
        // Empty strings are ignored, so the stored phrases cannot be cleared this way. An empty
        // stored value makes the getter rebuild the defaults.
        if (!s.isEmpty()) {
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putString("DailyPhrases", s);
	        editor.commit();
        }
    }

    public static String getDailyPhrases() {
        String s = preferences.getString("DailyPhrases", "");
    	// When nothing is stored, joins the resource phrases, ending each with "#`#" ({"x","y"}
    	// gives "x#`#y#`#"), and stores the result so later reads come from preferences. An empty
    	// array leaves s empty, so nothing is stored.
    	if (s.isEmpty()) {
    		for (String phrase: resources.getStringArray(R.array.phrases_daily)) {
    			s = s + phrase;
	    		s = s + "#`#";
    		}
    		AppSettings.setDailyPhrases(s);
    	}
        return s;
    }

    public static void setHolidayPhrases(String s) {
        if (!s.isEmpty()) {
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putString("HolidayPhrases", s);
	        editor.commit();
        }
    }

    public static String getHolidayPhrases() {
        String s = preferences.getString("HolidayPhrases", "");
    	if (s.isEmpty()) {
    		// Same fallback as the daily phrases, using the holiday array.
    		for (String phrase: resources.getStringArray(R.array.phrases_holiday)) {
    			s = s + phrase;
	    		s = s + "#`#";
    		}
    		AppSettings.setHolidayPhrases(s);
    	}
        return s;
    }

	public static int getKbHeight() {
    	return AppSettings.kbHeight;
    }

    /**
     * Throws NumberFormatException on non-numeric text. The value stays in memory until save().
     */
    public static void setKbHeight(String h) {
    	AppSettings.kbHeight = Integer.parseInt(h);
    }

}
