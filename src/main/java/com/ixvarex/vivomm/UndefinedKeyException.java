package com.ixvarex.vivomm;

// for exceptional handling with key code not handled by the app
public final class UndefinedKeyException
        extends Exception {

    /** Constructs an undefined key exception without a detail message.
     */
    public UndefinedKeyException() {
        super();
    } // end ctor

    /** Constructs an undefined key exception with a detail message.
     * 
     * @param detailMessage the detail message
     */
    public UndefinedKeyException(final String detailMessage) {
        // onKeyDown passes a message naming the unmapped key code.
        super(detailMessage);
    } // end ctor

} // end class UndefinedKeyException
