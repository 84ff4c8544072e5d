/*
 * Callbacks a container fires once it has loaded and when it is closed.
 */
package com.ixvarex.vivomm.widget;

public interface ContainerListener {
	public abstract void onLoaded();
	public void onClose();
}
