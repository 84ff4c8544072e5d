/*
 * Callback with a single onRefresh hook for refresh notifications.
 */
package com.ixvarex.vivomm.a;

public interface ActionListener {
	void onRefresh();
}
