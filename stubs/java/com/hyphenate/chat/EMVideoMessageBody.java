/*
 * Stand-in for the Hyphenate chat SDK's EMVideoMessageBody (the SDK is served by no registry).
 */
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMMessageBody {

    EMVideoMessageBody(EMMessage message) {
        super(message);
    }

    public String getLocalUrl() {
        return message.localUrl;
    }

    public String getLocalThumb() {
        return message.thumbnail;
    }

    /**
     * The length in seconds.
     */
    public int getDuration() {
        return message.length;
    }
}
