/*
 * Stand-in for the Hyphenate chat SDK's EMTextMessageBody (the SDK is served by no registry).
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

    EMTextMessageBody(EMMessage message) {
        super(message);
    }

    public String getMessage() {
        return message.text;
    }
}
