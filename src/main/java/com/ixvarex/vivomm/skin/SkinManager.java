/*
 * Resolves drawables and colours by name from the chosen skin package's resources, falling back to
 * the app's own, and lists the installed skins for a settings choice. init must run first, because
 * every other method uses the stored context. loadSkin reads the skin name from AppSettings and
 * fills the shared resources and package fields that both lookups read. scanSkins fills two
 * parallel lists of labels and package names. Message 50 on the handler ends the process.
 */
package com.ixvarex.vivomm.skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.ixvarex.vivomm.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Skins are installed packages named com.ixvarex.vivomm.skins.*; "default" is this app's own
 * resources, and a name that a skin lacks falls back to them.
 */
public final class SkinManager {

    /**
     * Prefix that marks an installed package as a skin in scanSkins.
     */
    private static final String SKIN_PREFIX = "com.ixvarex.vivomm.skins.";

    private static Context context;
    private static Resources skinResources;
    private static String skinPackage;
    private static final List<CharSequence> skinNames = new ArrayList<CharSequence>();
    private static final List<CharSequence> skinValues = new ArrayList<CharSequence>();

    /**
     * Message 50 ends this process so that the input method restarts with the new skin.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 50) {
                Process.killProcess(Process.myPid());
            }
        }
    };

    private SkinManager() {
    }

    public static void init(Context ctx) {
        // Keeps the application context when there is one, so this static field does not hold a
        // shorter-lived context passed in by the caller.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * Loads the skin named in the settings; an unknown or missing one leaves the default.
     */
    public static void loadSkin() {
        // Cleared first, so a default or failed load never leaves the previous skin's resources in
        // use.
        skinResources = null;
        skinPackage = null;
        String name = AppSettings.getSkinName();
        if (name == null || name.equals("default")) {
            return;
        }
        try {
            // Throws NameNotFoundException for a package that is not installed; the catch then
            // leaves the app's own resources in use.
            skinResources = context.getPackageManager().getResourcesForApplication(name);
            skinPackage = name;
        } catch (PackageManager.NameNotFoundException e) {
            skinResources = null;
        }
    }

    public static void scanSkins() {
        skinNames.clear();
        skinValues.clear();
        // Index 0 of both lists is always the default entry. A skin's label at index i pairs with
        // its package name at the same index in skinValues.
        skinNames.add("default");
        skinValues.add("default");
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (info.packageName.startsWith(SKIN_PREFIX)) {
                // A package without applicationInfo shows its package name as its label.
                skinNames.add(info.applicationInfo != null
                        ? info.applicationInfo.loadLabel(pm) : info.packageName);
                skinValues.add(info.packageName);
            }
        }
    }

    public static CharSequence[] getSkinNames() {
        // Builds a new array on every call, so changes to the returned array do not reach the
        // list.
        return skinNames.toArray(new CharSequence[0]);
    }

    public static CharSequence[] getSkinValues() {
        return skinValues.toArray(new CharSequence[0]);
    }

    public static Drawable getSkinDrawable(String name) {
        // Looks the name up in the skin first. An id of 0 means the skin lacks that drawable, and
        // the app's own drawable of the same name is used instead.
        if (skinResources != null) {
            int id = skinResources.getIdentifier(name, "drawable", skinPackage);
            if (id != 0) {
                return skinResources.getDrawable(id);
            }
        }
        Resources res = context.getResources();
        return res.getDrawable(res.getIdentifier(name, "drawable", context.getPackageName()));
    }

    public static int getSkinColor(String name) {
        // Same lookup order as getSkinDrawable, applied to colour resources.
        if (skinResources != null) {
            int id = skinResources.getIdentifier(name, "color", skinPackage);
            if (id != 0) {
                return skinResources.getColor(id);
            }
        }
        Resources res = context.getResources();
        return res.getColor(res.getIdentifier(name, "color", context.getPackageName()));
    }
}
