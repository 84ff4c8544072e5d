package com.ixvarex.vivomm.a;

/**
 * Single-method sink that receives strings through write.
 */
public interface TextSink {
	void write(String s);
}
