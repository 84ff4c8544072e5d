/*
 * Runs on the container's thread and turns worker messages into UI. Message 1 calls the listener's
 * onLoaded, 2 shows a network error toast, 3 shows the string carried in obj as a toast, and 4
 * rebuilds the news list from an XML NodeList of item elements.
 */
package com.ixvarex.vivomm.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvarex.vivomm.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class SettingMessageHandler extends Handler {

	private SettingMessageContainer container;

	SettingMessageHandler(SettingMessageContainer container) {
		this.container = container;
	}

	public void handleMessage(Message msg) {
		switch( msg.what ) {
			case 1:
				this.container.listener.onLoaded();
				break;
			case 2:
				Toast.makeText( this.container.getContext(), "Cannot access network!",
						Toast.LENGTH_LONG ).show();
				break;
			case 3:
				Toast.makeText( this.container.getContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
				// Clearing obj drops the message's reference to the shown string.
				msg.obj = null;
				break;
			case 4:
				NodeList itemList = (NodeList) msg.obj;

				Context context = this.container.getContext();
				// Clearing first means each load replaces the rows instead of adding to them.
				this.container.messageList.removeAllViews();
				for ( int i = 0; i < itemList.getLength(); i++ ) {
					Element asset = (Element) itemList.item(i);
					// Only the first title and page child of each item are read, and a missing one
					// becomes an empty string.
					Element title = (Element) asset.getElementsByTagName("title").item(0);
					Element page = (Element) asset.getElementsByTagName("page").item(0);

					String titleValue = title == null ? "" : title.getTextContent();
					String linkValue = page == null ? "" : page.getTextContent();

					// Items without a title are skipped, while a titled item with no page still
					// gets a button with an empty URL. For example, three items with one of them
					// untitled give two buttons and two dividers.
					if ( titleValue.length() > 0 ) {
						NewsLinkButton button = new NewsLinkButton(context);
						// The container acts as the click listener, so tapping a row ends in
						// onNewsClick.
						button.bind(titleValue, linkValue, this.container);

						button.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.container.fontSize);
						button.setTextColor(this.container.fontColor);

						button.setGravity(Gravity.LEFT);
						button.setBackgroundResource(R.drawable.message_item_bg_x);

						button.setPadding(this.container.gapX, this.container.gapY,
								this.container.gapX, this.container.gapY);
						this.container.messageList.addView(button);

						// Each button is followed by a divider image.
						ImageView hLine = new ImageView(context);
						hLine.setBackgroundResource(R.drawable.h_line);
						this.container.messageList.addView(hLine);
					}
				}
				// Drops the reference to the NodeList once the rows have been built.
				msg.obj = null;
				break;
			default:
				super.handleMessage(msg);
		}
	}
}
