/*
 * Runs the two-stage analysis of an audio file on a background executor. The file is first decoded
 * to WAV, then the peaks are detected. Every update goes through a ProgressHandler to the caller's
 * callback. Message type 0 marks the start, type 2 with progress 100 marks a failed decode, and
 * type 1 carries either progress or a peak position. A shared lock guards the cancel flag of the
 * run started most recently. cancel sets only that flag, and a finishing run clears the field only
 * while it still holds its own flag.
 */
package com.prisario.musictile;

import java.util.List;

import d6.BackgroundExecutor;
import z5.CancelFlag;

public class PeakAnalyzer {
    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully built instance
     * to other threads.
     */
    private static volatile PeakAnalyzer instance;
    private final Object lock = new Object();
    private CancelFlag activeCancel;

    private void analyze(String audioPath, CancelFlag cancelFlag, ProgressHandler handler) {
        //开始解码
        handler.obtainMessage(0, 0, 0).sendToTarget();
        AudioDecoder.DecodeResult result = AudioDecoder.decode(audioPath, cancelFlag, handler);
        // A cancelled run ends here silently, with no failure message.
        if (cancelFlag.isCancelled()) return;
        if (!result.isValid()) {
            handler.obtainMessage(2, 100, 0).sendToTarget();
            return;
        }

        // 峰值检测
        AudioPeakDetector.doPeakDetecting(result.wavPath
                , new AudioPeakDetector.PeakDetectCallBack() {
                    @Override
                    public void onProgressUpdate(int percent) {
                        // Detecting covers progress 50 to 100, after decoding's 0 to 50.
                        handler.obtainMessage(1, 50 + percent / 2, 0).sendToTarget();
                    }

                    @Override
                    public void onPeak(int position) {
                        // Peak messages carry progress 0 and the position in arg2. ProgressHandler
                        // records a peak only if its position is above 0.
                        handler.obtainMessage(1, 0, position).sendToTarget();
                    }
                });
        if (!cancelFlag.isCancelled()) {
            handler.obtainMessage(1, 100, 0).sendToTarget();
        }
    }

    public static PeakAnalyzer getInstance() {
        if (instance == null) {
            synchronized (PeakAnalyzer.class) {
                if (instance == null) {
                    instance = new PeakAnalyzer();
                }
            }
        }
        return instance;
    }

    /**
     * Each call makes a new flag and a new handler, and replaces the flag that cancel would reach.
     */
    public void start(final String audioPath, PeakCallback callback) {
        final CancelFlag cancelFlag = new CancelFlag();
        synchronized (lock) {
            activeCancel = cancelFlag;
        }
        final ProgressHandler handler = new ProgressHandler(callback);

        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    analyze(audioPath, cancelFlag, handler);
                } finally {
                    synchronized (lock) {
                        // This check keeps a finishing older run from clearing the flag of a newer
                        // run started after it.
                        if (activeCancel == cancelFlag) {
                            activeCancel = null;
                        }
                    }
                }
            }
        });
    }

    /**
     * Cancels the run in flight, if any: it sends no final message and writes no WAV.
     */
    public void cancel() {
        synchronized (lock) {
            if (activeCancel != null) {
                activeCancel.cancel();
            }
        }
    }

    // 回调接口
    public interface PeakCallback {
        /**
         * 进度或分析结果回调
         *
         * @param messageType 消息类型
         * @param progress    进度 (0-100)
         * @param peaks       已检测到的峰值位置
         */
        void onMessage(int messageType, int progress, List<Integer> peaks);
    }
}
