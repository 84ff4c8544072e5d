package com.ixvarex.vivomm.a;

/**
 * Single-method sink that receives strings through select.
 */
public interface TextSink {
	void select(String s);
}
