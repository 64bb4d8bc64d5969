package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.Pair;

import com.hyphenate.util.EMLog;

/*package*/class StateChangeHandler extends Handler {
    final EMCallManager callManager;

    StateChangeHandler(EMCallManager callManager, Looper looper) {
        super(looper);
        this.callManager = callManager;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must hold a Pair of a CallState and a CallError. Any other object fails this
        // cast with a ClassCastException on the looper thread.
        Pair<EMCallStateChangeListener.CallState, EMCallStateChangeListener.CallError> stateAndError = (Pair<EMCallStateChangeListener.CallState, EMCallStateChangeListener.CallError>) msg.obj;
        EMCallStateChangeListener.CallState callState = stateAndError.first;
        EMCallStateChangeListener.CallError callError = stateAndError.second;

        EMLog.d("EMCallManager", "stateChangeHandler handleMessage BEGIN ---- state:" + callState);

        // State listeners are notified before the manager reacts to the change, so listeners see
        // each state before handleCallStateChange acts on it.
        callManager.notifyStateListeners(callState, callError);
        callManager.handleCallStateChange(callState, callError);

        EMLog.d("EMCallManager", "stateChangeHandler handleMessage  END  ----");

    }
}
