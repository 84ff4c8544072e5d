package com.ixvarex.vivomm;

// for exceptional handling with a key code that stands for a punctuation
public final class PunctuationKeyException
        extends Exception {

    /** Constructs a punctuation key exception without a detail message.
     */
    public PunctuationKeyException() {
        super();
    } // end ctor

    /** Constructs a punctuation key exception with a detail message.
     * 
     * @param detailMessage the detail message
     */
    public PunctuationKeyException(final String detailMessage) {
        // The detail message carries the punctuation text to insert, such as the full-width comma.
        super(detailMessage);
    } // end ctor

} // end class PunctuationKeyException
