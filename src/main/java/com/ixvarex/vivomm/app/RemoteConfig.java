/*
 * Runs a one-off background fetch of an XML switch from the vendor's server, keyed by the encoded
 * device ID. It keeps the result in two volatile statics that any thread can read through isOpen
 * and getCloseMessage. Until the fetch finishes, and whenever it fails, the keyboard is reported
 * open.
 */
package com.ixvarex.vivomm.app;

import com.ixvarex.vivomm.util.DeviceInfo;
import com.ixvarex.vivomm.util.NetworkUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The vendor's remote switch. The keyboard stays open until the server answers that it is closed.
 */
public final class RemoteConfig {

    private static volatile boolean open = true;
    private static volatile String closeMessage = "";

    private RemoteConfig() {
    }

    public static void startFetch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NodeList items = NetworkUtil.fetchXmlElements(
                        "https://www.vendor.example/mmime/switch.php?kind=android&userid="
                                + DeviceInfo.getDeviceInfo(), "item");
                // A failed fetch or parse returns here and leaves both fields as they were.
                if (items == null) {
                    return;
                }
                // A missing status item, or any value other than "closed", keeps the keyboard
                // open.
                String status = "open";
                String message = "";
                for (int i = 0; i < items.getLength(); i++) {
                    Element item = (Element) items.item(i);
                    String value = item.getTextContent();
                    if (item.getAttribute("name").equals("status")) {
                        status = value;
                    } else if (item.getAttribute("name").equals("message")) {
                        message = value;
                    }
                }
                // Written before open, so a reader that sees isOpen false and then asks for the
                // message gets this fetch's text.
                closeMessage = message;
                open = !status.equals("closed");
            }
        }).start();
    }

    public static boolean isOpen() {
        return open;
    }

    public static String getCloseMessage() {
        return closeMessage;
    }
}
