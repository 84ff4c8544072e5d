/*
 * Shows a help page in a full-screen WebView, loading from the app's assets a file whose name
 * comes from a string resource.
 */
package com.ixvarex.vivomm.config;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixvarex.vivomm.R;

public class HelpActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("Help");
    WebView helpView = new WebView(this);
    helpView.loadUrl("file:///android_asset/help_dw/" + getString(R.string.help_file_name));
    setContentView(helpView);
  }
}
