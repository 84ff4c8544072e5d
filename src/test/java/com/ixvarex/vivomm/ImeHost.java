/*
 * Builds a fresh XFMIme for each test and exposes the views and helpers the tests drive. These
 * cover taps and touches on the keyboard view, reading the editor text, and reflective reads of
 * the service's private fields such as candidates. The constructor writes preferences and resets
 * AppSettings before the service is created, then binds, starts and shows it. Every touch is
 * followed by idling the main looper, so what a key posts has run before a test asserts.
 */
package com.ixvarex.vivomm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;

/**
 * Does the host's part for XFMIme in Robolectric, in Android's order: binds it to an EditText's
 * InputConnection, starts input, creates the candidates and input views and shows the input view
 * under the EditText in a visible Activity, then starts the input view.
 */
public final class ImeHost {
    public final XFMIme ime;
    public final Activity activity;
    public final EditText editText;
    public final EditorInfo editorInfo = new EditorInfo();
    /**
     * The EditText's connection, created while filling editorInfo; the service is bound to it and
     * starts input on it.
     */
    public final InputConnection ic;
    /**
     * Null when the service creates no input view; keyboardView and tap then fail.
     */
    public View inputView;

    public ImeHost(int inputType) {
        this(inputType, null);
    }

    /** setup runs on the default preferences before the service is created. */
    public ImeHost(int inputType, java.util.function.Consumer<android.content.SharedPreferences.Editor> setup) {
        this(inputType, setup, null);
    }

    /** afterCreate runs once the service is created, before the host binds and shows it. */
    public ImeHost(int inputType, java.util.function.Consumer<android.content.SharedPreferences.Editor> setup,
            Runnable afterCreate) {
        // Writes to the Robolectric application's default preferences; commit is synchronous, so
        // the values are stored before the service is created and reads them.
        android.content.SharedPreferences.Editor editor = android.preference.PreferenceManager
                .getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit();
        if (setup != null) {
            setup.accept(editor);
        }
        editor.commit();
        // AppSettings keeps the first settings it loads for the process; each test starts afresh.
        org.robolectric.util.ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        // refCount is cleared along with instance, so the new service loads settings from the
        // preferences just written.
        org.robolectric.util.ReflectionHelpers.setStaticField(AppSettings.class, "refCount", 0);
        // Attaches and creates the service, so the preference writes and the AppSettings reset
        // must come before this line.
        ime = Robolectric.setupService(XFMIme.class);
        if (afterCreate != null) {
            afterCreate.run();
        }
        org.robolectric.android.controller.ActivityController<Activity> controller =
                Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(activity);
        editText.setInputType(inputType);
        root.addView(editText);
        activity.setContentView(root);
        controller.windowFocusChanged(true);
        editText.requestFocus();
        // Filling editorInfo here gives startInput the EditText's input type.
        ic = editText.onCreateInputConnection(editorInfo);
        InputMethod im = ime.onCreateInputMethodInterface();
        // Binding comes before startInput, matching Android's order; uid and pid are passed as 0.
        im.bindInput(new InputBinding(ic, null, 0, 0));
        im.startInput(ic, editorInfo);
        ime.onCreateCandidatesView();
        inputView = ime.onCreateInputView();
        // Added under the EditText in the visible activity so the keyboard view gets a place in
        // the layout.
        if (inputView != null) {
            root.addView(inputView);
        }
        ime.onStartInputView(editorInfo, false);
        // Runs whatever the service posted while starting, before the constructor returns.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while background threads finish. */
    public static void await(java.util.function.BooleanSupplier condition) {
        // Ten-second limit. Between checks it sleeps 20 ms so background threads can progress,
        // then idles the main looper to run what they posted.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    public String text() {
        return editText.getText().toString();
    }

    public KeyboardView keyboardView() {
        // Looked up by id on each call, so it follows keyboard changes inside the same input view.
        return (KeyboardView) inputView.findViewById(R.id.keyboard);
    }

    /** The key whose code is the given one, or whose label (before any backtick) is the name. */
    public Keyboard.Key findKey(String name) {
        // Labels are checked across all keys before any code is, so "2" matches a key labelled 2
        // before one whose code is 2. Case is ignored, and only the part before a backtick or
        // space counts, so a label "Del`x" matches "Del".
        for (Keyboard.Key key : keyboardView().keys) {
            if (key.label != null && key.label.toString().split("[` ]")[0].equalsIgnoreCase(name)) {
                return key;
            }
        }
        for (Keyboard.Key key : keyboardView().keys) {
            // Only names made of digits, with an optional leading minus, are tried as codes;
            // "4117" matches the key whose first code is 4117.
            if (name.matches("-?\\d+") && key.codes[0] == Integer.parseInt(name)) {
                return key;
            }
        }
        throw new AssertionError("no key " + name);
    }

    @SuppressWarnings("unchecked")
    public <T> T field(String name) {
        // Unchecked cast to whatever type the caller assigns, so a wrong type fails at the caller
        // with a ClassCastException.
        return (T) org.robolectric.util.ReflectionHelpers.getField(ime, name);
    }

    public CandidateView candidates() {
        return this.<CandidateContainer>field("candidateContainer").getCandidateView();
    }

    public java.util.List<String> candidateLabels() {
        java.util.List<String> labels = new java.util.ArrayList<>();
        // Each candidate is cast to IntStringPair, and labels keep the list's order.
        for (Object pair : candidates().getCandidates()) {
            labels.add(((IntStringPair) pair).getLabel());
        }
        return labels;
    }

    /** A tap on the item of a candidate or symbol grid that shows the text. */
    public static void tapItem(View view, String text) {
        // Taps the centre of the first item in the view's private items list whose text matches
        // exactly; the up event comes 50 ms after the down.
        for (Object o : (java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(view, "items")) {
            com.ixvarex.wcl.CandidateItem item = (com.ixvarex.wcl.CandidateItem) o;
            if (item.getText().equals(text)) {
                float x = item.getLeft() + item.getBoundsWidth() / 2f;
                float y = item.getTop() + item.getBoundsHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycled after dispatch, so a view must not keep the event it receives.
        event.recycle();
        idle();
    }

    /** A tap in the middle of the named key. */
    public void tap(String name) {
        Keyboard.Key key = findKey(name);
        View view = keyboardView();
        // Padding is added because key positions are counted inside the view's padding, while
        // touches use the view's own coordinates.
        float x = key.x + key.width / 2f + view.getPaddingLeft();
        float y = key.y + key.height / 2f + view.getPaddingTop();
        // Down and up come with no time passing between them, so this is a plain tap; the
        // long-press test waits between the two instead.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    public void tap(String... names) {
        for (String name : names) {
            tap(name);
        }
    }
}
