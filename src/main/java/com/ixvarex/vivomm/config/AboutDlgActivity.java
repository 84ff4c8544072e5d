/*
 * Shows the about dialog layout, fills its text from a string resource chosen by a fixed build
 * name, and closes when the done button is pressed.
 */
package com.ixvarex.vivomm.config;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvarex.vivomm.R;

public class AboutDlgActivity extends Activity implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_about);

    Button cancelButton = (Button) findViewById(R.id.button_about_done);
    cancelButton.setOnClickListener(this);
    // buildName is fixed to "dw", so only the dw branch runs; a name matching no branch would
    // leave the text empty.
    String buildName = "dw";
    String aboutMessage = "";
    if ("ld".equals(buildName)) {
      aboutMessage = getString(R.string.about_content_ld);
    }
    if ("dw".equals(buildName)) {
      aboutMessage = getString(R.string.about_content_dw);
    }
    if ("san".equals(buildName)) {
      aboutMessage = getString(R.string.about_content_san);
    }
    if ("vivo".equals(buildName)) {
      aboutMessage = getString(R.string.about_content_vivo);
    }
    TextView aboutText = (TextView) findViewById(R.id.about_text);
    aboutText.setText(aboutMessage);
  }

  @Override
  public void onClick(View v) {
    // Only the done button is handled; clicks from any other view do nothing.
    switch (v.getId()) {
      case R.id.button_about_done:
        finish();
        break;
    }
  }
}
