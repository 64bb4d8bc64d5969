/*
 * Stand-in for the Hyphenate chat SDK's EMVoiceMessageBody (the SDK is served by no registry).
 */
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMMessageBody {

    EMVoiceMessageBody(EMMessage message) {
        super(message);
    }

    public String getLocalUrl() {
        return message.localUrl;
    }

    /**
     * The length in seconds.
     */
    public int getLength() {
        return message.length;
    }
}
