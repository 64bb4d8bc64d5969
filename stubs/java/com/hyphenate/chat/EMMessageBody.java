/*
 * Stand-in for the Hyphenate chat SDK's EMMessageBody (the SDK is served by no registry): a view
 * of a message's body.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {

    final EMMessage message;

    EMMessageBody(EMMessage message) {
        this.message = message;
    }
}
