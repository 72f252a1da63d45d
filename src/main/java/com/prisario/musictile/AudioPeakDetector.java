package com.prisario.musictile;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import util.AppLogger;

/**
 * 峰值检测：在 AudioDecoder 写出的 16 位 PCM WAV 上找节拍。
 * The channels are mixed to mono and cut into 20ms windows. A window is a peak when its energy
 * stands well above the average of the windows of the last second, is a local maximum, and comes
 * at least 100ms after the previous peak.
 */
public class AudioPeakDetector {
    private static final int HEADER_SIZE = 44;
    private static final int WINDOW_MS = 20;
    private static final int HISTORY_WINDOWS = 1000 / WINDOW_MS;
    private static final int MIN_GAP_MS = 100;
    private static final double THRESHOLD = 2.0;
    /** Mean square of a mono signal in [-1, 1]; quieter windows (below -40 dBFS) are never peaks. */
    private static final double MIN_ENERGY = 1e-4;

    public interface PeakDetectCallBack {
        /** Percent of the PCM data read so far. */
        void onProgressUpdate(int percent);

        /** A peak, in ms from the start. */
        void onPeak(int position);
    }

    public static void doPeakDetecting(String wavPath, PeakDetectCallBack callBack) {
        List<Double> energies = new ArrayList<>();
        int sampleRate;
        int windowFrames;
        try (InputStream in = new BufferedInputStream(new FileInputStream(wavPath))) {
            byte[] header = in.readNBytes(HEADER_SIZE);
            if (header.length < HEADER_SIZE) {
                return;
            }
            int channels = readShort(header, 22);
            sampleRate = readInt(header, 24);
            long dataLength = readInt(header, 40) & 0xFFFFFFFFL;
            if (channels <= 0 || sampleRate <= 0) {
                return;
            }
            int frameBytes = channels * 2;
            windowFrames = Math.max(1, sampleRate * WINDOW_MS / 1000);
            byte[] window = new byte[windowFrames * frameBytes];
            long read = 0;
            int percent = -1;
            int count;
            while ((count = in.readNBytes(window, 0, window.length)) >= frameBytes) {
                energies.add(energy(window, count / frameBytes, channels));
                read += count;
                int newPercent = (int) (read * 100 / Math.max(dataLength, read));
                if (newPercent != percent) {
                    percent = newPercent;
                    callBack.onProgressUpdate(percent);
                }
            }
        } catch (IOException e) {
            AppLogger.logError("AudioPeakDetector", e);
            return;
        }
        findPeaks(energies, windowFrames, sampleRate, callBack);
    }

    private static void findPeaks(List<Double> energies, int windowFrames, int sampleRate, PeakDetectCallBack callBack) {
        double historySum = 0;
        long lastPeakMs = -MIN_GAP_MS;
        for (int i = 0; i < energies.size(); i++) {
            double energy = energies.get(i);
            int history = Math.min(i, HISTORY_WINDOWS);
            if (history > 0 && energy >= MIN_ENERGY && energy > THRESHOLD * historySum / history
                    && energy >= energies.get(i - 1)
                    && (i + 1 == energies.size() || energy > energies.get(i + 1))) {
                long positionMs = (long) i * windowFrames * 1000 / sampleRate;
                if (positionMs - lastPeakMs >= MIN_GAP_MS) {
                    lastPeakMs = positionMs;
                    callBack.onPeak((int) positionMs);
                }
            }
            historySum += energy;
            if (i >= HISTORY_WINDOWS) {
                historySum -= energies.get(i - HISTORY_WINDOWS);
            }
        }
    }

    /** Mean square of the frames mixed to mono, each sample scaled to [-1, 1]. */
    private static double energy(byte[] pcm, int frames, int channels) {
        double sum = 0;
        for (int frame = 0; frame < frames; frame++) {
            double mono = 0;
            for (int channel = 0; channel < channels; channel++) {
                mono += (short) readShort(pcm, (frame * channels + channel) * 2);
            }
            mono /= channels * 32768.0;
            sum += mono * mono;
        }
        return sum / frames;
    }

    private static int readShort(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8;
    }

    private static int readInt(byte[] bytes, int offset) {
        return readShort(bytes, offset) | readShort(bytes, offset + 2) << 16;
    }
}
