/*
 * Callback for closing and for a candidate picked as IntStringPair.
 */
package com.ixvarex.vivomm.a;

import com.ixvarex.vivomm.IntStringPair;

public interface KeyboardListener {
	void onClose();
	void onCandidatePicked(IntStringPair item);
}
