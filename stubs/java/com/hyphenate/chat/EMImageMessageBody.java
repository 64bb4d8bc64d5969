/*
 * Stand-in for the Hyphenate chat SDK's EMImageMessageBody (the SDK is served by no registry).
 */
package com.hyphenate.chat;

public class EMImageMessageBody extends EMMessageBody {

    EMImageMessageBody(EMMessage message) {
        super(message);
    }

    public String getLocalUrl() {
        return message.localUrl;
    }
}
