/*
 * Holds an integer code with a string label, both fixed by the constructor.
 */
package com.ixvarex.vivomm;

public final class IntStringPair {
	private int code;
	private String label;
	
	public IntStringPair(int code, String label) {
		this.code = code;
		this.label = label;
	}
	
	public final int getCode() {
		return code;
	}
	
	public final String getLabel() {
		return label;
	}
}
