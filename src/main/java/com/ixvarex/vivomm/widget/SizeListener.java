package com.ixvarex.vivomm.widget;

public interface SizeListener {
	public void onSizeChanged(int candType);
}
