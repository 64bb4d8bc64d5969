/*
 * Stand-in for the Hyphenate chat SDK's HyphenateException (the SDK is served by no registry):
 * thrown, for example, when a message has no attribute of the name asked for.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String description) {
        super(description);
    }
}
