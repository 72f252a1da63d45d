/*
 * Forwards every message to the callback on the main thread. Type 1 messages with a positive arg2
 * are also added to a peak list that keeps growing, and that one list is passed on every call.
 */
package com.prisario.musictile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

final class ProgressHandler extends Handler {
    private final List<Integer> peaks = new ArrayList<>();
    private final PeakAnalyzer.PeakCallback callback;

    ProgressHandler(PeakAnalyzer.PeakCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1 && message.arg2 > 0) {
            peaks.add(message.arg2);
        }
        callback.onMessage(message.what, message.arg1, peaks);
    }
}
