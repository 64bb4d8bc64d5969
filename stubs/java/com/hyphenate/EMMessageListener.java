/*
 * Stand-in for the Hyphenate chat SDK's EMMessageListener (the SDK is served by no registry):
 * told of the messages the chat server delivered, on the client's background thread.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);
}
