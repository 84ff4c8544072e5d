/*
 * Engine input states; the service branches on NO_INPUT versus any other.
 */
package com.ixvarex.vivomm;

public enum InputState {
        NO_INPUT,
        INPUT,
        ASSOCIATE
}
