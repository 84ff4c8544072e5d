/*
 * Symbol panel that hosts category radio buttons, a close button and a SymbolFullWCLView list.
 * initViews wires the child views and listeners. Radio clicks reload the list with one of four
 * backtick-separated token strings. showDefaultSymbols shows saved favorites ahead of the
 * punctuation set and clears the radio selection. When the list reports a picked item through
 * onText, the text is saved as a favorite and committed. Follow-up cursor and close actions are
 * queued on ContainerHandler so they run after the commit.
 */
package com.ixvarex.wcl.symbol;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixvarex.vivomm.AppSettings;
import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.a.InputListener;
import com.ixvarex.vivomm.a.KeyboardListener;

public class SymbolContainer extends RelativeLayout implements View.OnClickListener, InputListener {
	InputConnection inputConnection = null;
	KeyboardListener actionListener;
	private LinearLayout buttonContainer;
	private SymbolFullWCLView fullView;
	private RadioButton	punctRadio, faceRadio, mathRadio, netRadio;
	private Button closeButton;
	private RadioGroup radioGroup;
	/**
	 * Created when the field is initialised, so its messages run on the looper of the thread that
	 * constructs this view.
	 */
	private Handler handler = new ContainerHandler(this);

	// 30
	private String symbols = "\ue03d`\ue03c`.`,`?`!`'`@`\u2026`:`;`\"`/`_`-`+`()`[]`=`\\`~`^`#`*`%`&`|`{}`<>`$";

	/**
	 * Each backtick-separated token in these strings becomes one item in the list view.
	 */
	private String emoticons = ":-)`:-(`^_^`-_-#`:-D`:-P`;-)`=-O`:-*`:O`B-)`:-$`:-!`:-[`O:-)`:-\\`:'(`,-)`:-C`:-|`:-O`>:-<";
	private String mathSymbols ="+`-`\u00d7`\u00f7`\u00b1`\u00b7`\u2236`\u2234`\u2235`\u2237`\u2299`\u222b`\u222e`\u221d`\u221e`\u2227`\u2228`\u00ba`\u00b9`\u00b2`\u00b3`\u00bd`\u00be`\u00bc`\u2260`\u2264`\u2265`\u2248"
			+ "`\u2261`\u2252`\u2225`\uff1d`\u2266`\u2267`\u224c`\u223d`\u226e`\u226f"
			+ "`\u2211`\u220f`\u222a`\u2229`\u2208`\u22bf`\u2312`\u221a`\u221f`\u33d2`\u33d1`\u2220`\u22a5`\uff05`\u2030`\u2105`\u00b0`\u2103`\u2109`\u2032`\u2033`\u3012`\u00a4`\u25cb`\u00b5"
			+ "`\u338e`\u338f`\u339c`\u339d`\u339e`\u33a1`\u33c4`\u33ce`\u33d1`\u33d2`m`l`m`o`l`\uff04`\uffe5`\u33d5`\u2642`\u2640";
	private String netTokens = "http://`www.`.com`.net`.org`wap.`https://`:`_`.`/`@";
	
	public SymbolContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void onKey(int keyCode) {
	}

	private void showSymbols(String rawSymbols, int padding) {
		// The page row count is read as a pixel-sized dimension resource and used as a plain
		// count.
		int rowNumber = getContext().getResources().getDimensionPixelSize(R.dimen.SYMBOL_IV_WCL_ROWS);
		fullView.setPageRows(rowNumber, padding);
		// The backtick is passed as a regex delimiter. It has no special meaning there, so it
		// splits literally.
		fullView.setContent(rawSymbols, "`");
	}

	public final SymbolFullWCLView getFullView() {
		return fullView;
	}

	public final void setInputConnection(InputConnection conn) {
		inputConnection = conn;
	}

	/**
	 * Must run after the layout is inflated and before showDefaultSymbols, onClick or
	 * onText, all of which use the views found here.
	 */
	public final void initViews(KeyboardListener listener) {
		actionListener = listener;
		this.buttonContainer = (LinearLayout)this.findViewById(R.id.symbButtonContainer);
		this.fullView = (SymbolFullWCLView)this.findViewById(R.id.symbol_fullwcl);
		this.fullView.setListener(this);
		this.punctRadio = (RadioButton)this.findViewById(R.id.symbol_Punct);
		this.punctRadio.setOnClickListener(this);
		this.faceRadio = (RadioButton)this.findViewById(R.id.symbol_Face);
		this.faceRadio.setOnClickListener(this);
		this.mathRadio = (RadioButton)this.findViewById(R.id.symbol_Math);
		this.mathRadio.setOnClickListener(this);
		this.netRadio = (RadioButton)this.findViewById(R.id.symbol_Net);
		this.netRadio.setOnClickListener(this);
		this.closeButton = (Button)this.findViewById(R.id.symbol_close);
		this.closeButton.setOnClickListener(this);
		this.radioGroup = (RadioGroup)this.findViewById(R.id.symbol_radio_group);
	}

	@Override
	public final void onText(String text) {
		AppSettings.addFavorite(text);
		// The cursor goes just after the committed text.
		inputConnection.commitText(text, 1);
		if (text.equals("{}") || text.equals("[]") || text.equals("()") || text.equals("<>")) {
			// Only the four bracket pairs queue the step that moves the cursor back between the
			// brackets. It is sent before the close message, so both run in that order.
			handler.sendEmptyMessage(2);
		}
		// Every selection closes the panel, including after a bracket pair.
		handler.sendEmptyMessage(1);
	}

	public final LinearLayout getButtonContainer() {
		return this.buttonContainer;
	}

	public final void showDefaultSymbols(int padding) {
		String favorites = AppSettings.getFavorites();
		if (favorites.length() != 0) {
			// Favorites are prepended to the punctuation set in one string, so they share its
			// parse and layout.
			showSymbols(favorites + symbols, padding);
		}
		else {
			showSymbols(symbols, padding);
		}

		// No category stays checked while the default mixed set is shown.
		this.radioGroup.clearCheck();
	}

	@Override
	public void onClick(View view) {
		if (view == this.punctRadio) {
			// Category tabs always pass padding 0, unlike the popup path that can pass the button
			// bar height.
			showSymbols(this.symbols, 0);
		}
		else if (view == this.faceRadio) {
			showSymbols(this.emoticons, 0);
		}
		else if (view == this.mathRadio) {
			showSymbols(this.mathSymbols, 0);
		}
		else if (view == this.netRadio) {
			showSymbols(this.netTokens, 0);
		}
		else if (view == this.closeButton) {
			actionListener.onClose();
		}

	}

}
