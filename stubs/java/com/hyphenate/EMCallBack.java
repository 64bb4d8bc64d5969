/*
 * Stand-in for the Hyphenate chat SDK's EMCallBack (the SDK is served by no registry): the result
 * of an operation that runs in the background, such as sending a message or logging in.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
