/*
 * Hosts a toolbar of buttons above the soft keyboard and decides which input mode, an ActionKey,
 * is active, passing each change to a KeyHandler through applyInputMode. initialize must run
 * first: it wires the buttons, builds every mode from the keyboard type in AppSettings, and
 * creates three popups for keyboard selection, common phrases and settings messages. Modes are
 * picked from descriptor strings by chooseIM, from the editor's input class, from the
 * keyboard-select popup, or by the toolbar buttons. currentIM, previousIM and fallbackIM are
 * shared among these paths, so number modes and the edit toggle can return to the mode they
 * replaced.
 */
package com.ixvarex.vivomm;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixvarex.vivomm.a.TextActionListener;
import com.ixvarex.vivomm.a.TextSink;
import com.ixvarex.vivomm.a.KeyHandler;
import com.ixvarex.vivomm.b.EditModeKey;
import com.ixvarex.vivomm.b.EditKeyboard;
import com.ixvarex.vivomm.engine.ImeController;
import com.ixvarex.vivomm.handwrite.HandwriteKeyboard;
import com.ixvarex.vivomm.handwrite.HandwriteMode;
import com.ixvarex.vivomm.keyboard3.NumberKeyboard9;
import com.ixvarex.vivomm.keyboard3.NumberKeyboardMm9;
import com.ixvarex.vivomm.number.NumberMode;
import com.ixvarex.vivomm.widget.CommonPhrasesContainer;
import com.ixvarex.vivomm.widget.CommonPhrasesView;
import com.ixvarex.vivomm.widget.SelectKbContainer;
import com.ixvarex.vivomm.widget.SettingMessageContainer;
import com.ixvarex.vivomm.widget.ContainerListener;

/**
 * Acts as the click listener for its own buttons and as the callback target handed to all three
 * popup containers in initialize.
 */
public class SwitchingIMContainer extends LinearLayout implements View.OnClickListener,TextActionListener, TextSink,ContainerListener {
	
	/**
     * The InputConnection that selected phrases are committed to.</br>
     */
    private InputConnection inputConnection;
    private ActionKey primaryIM;
    private ActionKey englishIM;
    private ActionKey smaIM;
    private ActionKey handWriteIM;
    private ActionKey numSymIM;
    private ActionKey numSymMmIM;
    private ActionKey editIM;
    private ActionKey currentIM;
    /**
     * Mode to return to; saved when a number mode is chosen or the edit keyboard is toggled on,
     * and read by restoreIM and the edit toggle.
     */
    private ActionKey previousIM; 
    /**
     * Mode chooseIM uses for any descriptor that is not English, NumSym or handWriteIM; it is
     * primaryIM unless select switched to handwriting.
     */
    private ActionKey fallbackIM;
    /**
     * Keyboard type read from AppSettings, set to 26 or 9 by select; the factory calls build their
     * modes from it.
     */
    private int kbType;
    private ImageButton closeBtn;
    private ImageButton settingBtn;
    private ImageButton commonMsgBtn;
    private ImageButton widgetEditBtn;
    private ImageButton selectKbBtn;
    private int inputType;
    private KeyHandler imListener;
    private SelectKbContainer selectKbContainer;
    private SettingMessageContainer settingMsgContainer;
    private PopupWindow selectKbPopup = null;
    private PopupWindow phrasesPopup = null;
    private PopupWindow settingPopup = null;

	private Context context;
    public SwitchingIMContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    // picks the current input method from a descriptor such as "English:ABC" or "NumSym:numIM"
    private void chooseIM(String info){
    	// Only the NumSym branches save previousIM, so restoreIM can leave a number keyboard; for
    	// example "NumSym:numIM" stores the current mode and then selects numSymIM. An English
    	// descriptor naming neither ABC nor SMA follows the English-sentence setting, and
    	// "Chinese:firstIM" passes none of the English, NumSym or handWriteIM tests, so it lands
    	// on fallbackIM.
    	if(info.contains("English")){
			if(info.contains("ABC")){
				currentIM = englishIM;
			}else if(info.contains("SMA")){
        		currentIM = smaIM;
        	}else{
				if(AppSettings.isEngSentence()){
					currentIM = smaIM;
				}else{
					currentIM = englishIM;
				}
        	}
		}else if(info.contains("NumSym")){
			if(info.contains("mmNumIM")){
				previousIM = currentIM;
        		currentIM = numSymMmIM;
			}else{
				previousIM = currentIM;
				currentIM = numSymIM;
			}
		}else{
			if(info.contains("handWriteIM")){
        		currentIM = handWriteIM;
			}else{
				currentIM = fallbackIM;
			}
		}

	}
    
    /**
     * editorInfo may be null here, which leaves inputType unchanged; previousIM is not touched, so
     * restoreIM does not return from handwriting.
     */
    public final ActionKey selectHandwriteIM(EditorInfo editorInfo){
    	if (editorInfo != null) {
    		inputType = editorInfo.inputType;
    	}
    	chooseIM("handWriteIM");
    	currentIM = handWriteIM;
    	return currentIM;
    }
    
    public final ActionKey selectIM(String string){
    	chooseIM(string);
    	return currentIM;
    }
    /**
     * editorInfo must not be null. The input class is the part kept by TYPE_MASK_CLASS, so
     * variation and flag bits don't affect the choice; number, phone and date-time fields get the
     * numeric keyboard, which also records previousIM for restoreIM.
     */
    public final ActionKey selectIMForInput(EditorInfo editorInfo){
    	inputType = editorInfo.inputType;

		String packageName = editorInfo.packageName;

		// Two specific packages always get the Chinese mode and a different engine data path,
		// whatever their input class.
		if ("com.android.htccontacts".equals(packageName)
				|| "com.htc.launcher".equals(packageName)) {
			ImeController
					.setDataPath("xfmDy");
			chooseIM("Chinese:firstIM");
		} else {
			switch (this.inputType & InputType.TYPE_MASK_CLASS) {
			case InputType.TYPE_CLASS_NUMBER:
			case InputType.TYPE_CLASS_PHONE:
			case InputType.TYPE_CLASS_DATETIME:
				chooseIM("NumSym:numIM");
				break;
			default:
				chooseIM("Chinese:firstIM");
				break;
			}
		}

		return currentIM;
	}
    
	public final ActionKey getCurrentIM(){
		return currentIM;
	}
	
    /**
     * Requires initialize, since imListener is set there. Returns to the mode saved by the last
     * number selection or edit toggle, or to primaryIM if neither has happened since initialize.
     */
    public final void restoreIM(){
    	currentIM = previousIM;
    	imListener.applyInputMode(currentIM);
    }
    
    public final void setConnection(InputConnection conn){
    	// The null checks allow calls before initialize creates the popups; dismissing first keeps
    	// an open popup from outliving the field it was opened for, since onText commits to
    	// whatever connection is current.
    	if (phrasesPopup != null) {
			phrasesPopup.dismiss();
		}
		if (selectKbPopup != null) {
			selectKbPopup.dismiss();
		}
		if (settingPopup != null) {
			settingPopup.dismiss();
		}
    	inputConnection = conn;
    }

	/**
	 * Must run after this view's children exist, because of findViewById. It must also run before
	 * onClick, select, onText or onAction, which use the popups created here.
	 */
	public final void initialize(KeyHandler listener, InputConnection conn){
		// Read first because the three factory calls below build the primary, English and sentence
		// modes for this type.
		kbType = AppSettings.getKbTypeInt();
		imListener = listener;
		inputConnection = conn;
		
		//settings message
		settingBtn = (ImageButton) findViewById(R.id.settingBtn);
		settingBtn.setOnClickListener(this);
		
		//hide softboard,close widget
		closeBtn = (ImageButton) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(this);
		
		//commonly used sentences
		commonMsgBtn = (ImageButton) findViewById(R.id.commonMsgBtn);
		commonMsgBtn.setOnClickListener(this);
		
		//edit keyboard
		widgetEditBtn = (ImageButton) findViewById(R.id.widgetEditBtn);
		widgetEditBtn.setOnClickListener(this);
		
		//select keyboard
		selectKbBtn = (ImageButton) findViewById(R.id.selectKbBtn);
		selectKbBtn.setOnClickListener(this);

		primaryIM = ImeFactory.createInputMethod(context, kbType);
		
		editIM = new EditModeKey(new EditKeyboard(context));

		handWriteIM = new HandwriteMode(new HandwriteKeyboard(context));
		
		englishIM = ImeFactory.createSecondaryInput(context, kbType);
		
		smaIM = ImeFactory.createCandidateSource(context,kbType);

		
		numSymIM = new NumberMode(new NumberKeyboard9(context));

		
		numSymMmIM = new NumberMode(new NumberKeyboardMm9(context));
		
		// All three mode references start at the primary mode, so restoreIM and chooseIM have a
		// target before any switch happens.
		currentIM = primaryIM;
		previousIM = currentIM;
		fallbackIM = primaryIM;
		
		LayoutInflater layoutInflater = 
        	(LayoutInflater)context
        	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		//select Keyboard
		selectKbContainer = (SelectKbContainer) layoutInflater.inflate(R.layout.select_kb_container, null);
		
		selectKbContainer.setSelectListener(this);

		
		selectKbPopup = new PopupWindow(this);
		selectKbPopup.setContentView(selectKbContainer);
	
		//phrases view

		phrasesContainer = (CommonPhrasesContainer) layoutInflater.inflate(R.layout.phrases_pal_main,null);
		phrasesContainer.init(this);
		//phrases
		phrasesPopup = new PopupWindow(this);
		phrasesPopup.setContentView(phrasesContainer);
	
        phrasesView = phrasesContainer.getPhrasesView();

        settingMsgContainer = (SettingMessageContainer) layoutInflater.inflate(R.layout.widget_setting_msg, null);
        settingMsgContainer.initialize(this);
        
        settingPopup = new PopupWindow(this);
        settingPopup.setContentView(settingMsgContainer);

	}
	
	@Override
	public final void onAction(){
		phrasesPopup.dismiss();
		
	}
CommonPhrasesContainer phrasesContainer;
CommonPhrasesView phrasesView;

	//LISTENER
	
@Override
public final void onText(String sourceText) {
	// A newCursorPosition of 1 puts the cursor just after the inserted phrase.
	inputConnection.commitText(sourceText,1);
	phrasesPopup.dismiss();

}


@Override
public final void onLoaded() {
	settingPopup.dismiss();

}

@Override
public final void onClose() {
	settingPopup.dismiss();

}

// layout names are "mm26", "en26", "mm9" or "en9"; anything else switches to handwriting
@Override
public final void select(String layout) {
	// The popup closes before any branch; a null or empty layout changes nothing else.
	selectKbPopup.dismiss();
	
	if (layout != null && layout != "") {
		if (layout == "mm26"||layout == "en26") {
			AppSettings.setKbTypeInt(26);
		} else {
			if(layout == "mm9"||layout == "en9"){
			AppSettings.setKbTypeInt(9);
			}else{
				// Handwriting also becomes the fallback, so later Chinese descriptors in chooseIM
				// keep handwriting; this path returns before the keyboard type or the factories
				// are touched.
				fallbackIM = handWriteIM;
				currentIM = handWriteIM;
				imListener.applyInputMode(currentIM);
				return;
			}
		}
		// Reread after saving so the rebuilt modes match the stored type; the old primary, English
		// and sentence modes are replaced, though previousIM may still hold one of them.
		kbType = AppSettings.getKbTypeInt();
		
		primaryIM = ImeFactory.createInputMethod(context, kbType);

		englishIM = ImeFactory.createSecondaryInput(context, kbType);

		smaIM = ImeFactory.createCandidateSource(context, kbType);
		fallbackIM = primaryIM;
		if (layout == "mm26"||layout == "mm9") {
			currentIM = primaryIM;
		} else {
			if (layout == "en26"||layout == "en9") {
				if (AppSettings.isEngSentence()) {
					currentIM = smaIM;
				} else {
					currentIM = englishIM;
				}
			} else {
				return;
			}
		}
		imListener.applyInputMode(currentIM);
	}
}
@Override
public void onClick(View view) {
	if(view == closeBtn){//close button
		imListener.hideKeyboard();
	}else if(view == settingBtn){//settings message
		// The popup is sized to the root view's measured size, so it covers the whole root view;
		// refreshState runs just before each show.
		if(settingPopup.isShowing()){
			settingPopup.dismiss();
		}else{
			settingMsgContainer.refreshState();
			
			settingPopup.setWidth(this.getRootView().getMeasuredWidth());
			settingPopup.setHeight(this.getRootView().getMeasuredHeight());
			settingPopup.showAtLocation(this, Gravity.CENTER, 1, 1);
		}
	}else if(view == commonMsgBtn){//common phrases
		if(phrasesPopup.isShowing()){
		phrasesPopup.dismiss();
		}else{
			
			phrasesPopup.setWidth(this.getRootView().getMeasuredWidth());
			phrasesPopup.setHeight(this.getRootView().getMeasuredHeight());
			
			phrasesPopup.showAtLocation(SwitchingIMContainer.this, Gravity.CENTER, 1, 1);
			// post queues the updater on phrasesView's message queue, so it runs after
			// showAtLocation has returned rather than inside this click.
			phrasesView.post(new SwitchingIMLayoutUpdater(this));
		}
	}else if(view == widgetEditBtn){//toggle edit keyboard
		// A second press returns to the mode saved on the first; because previousIM is shared with
		// chooseIM and restoreIM, switching modes while the edit keyboard is up changes where this
		// toggle returns.
		if(currentIM == editIM){
			currentIM = previousIM;
			imListener.applyInputMode(currentIM);
		}else{
			previousIM = currentIM;
			currentIM = editIM;
			imListener.applyInputMode(currentIM);
		}
	}else if(view == selectKbBtn){//select keyboard
		if(selectKbPopup.isShowing()){
			selectKbPopup.dismiss();
		}else{
			// The container is measured on each opening and the popup sized to its measured width
			// and height; of the three popups, only this one is set outside-touchable.
			selectKbContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			selectKbContainer.measure(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			selectKbPopup.setWidth(selectKbContainer.getMeasuredWidth());
			selectKbPopup.setHeight(selectKbContainer.getMeasuredHeight());
			selectKbPopup.setOutsideTouchable(true);
			
			selectKbPopup.showAtLocation(SwitchingIMContainer.this, Gravity.CENTER, 1, 1);
		}
	}
	
}


/**
 * Adds nothing to LinearLayout's measuring; onClick sizes two popups from the root view's measured
 * size, which comes from this pass.
 */
@Override
public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	
}

}
