/*
 * Robolectric tests for PeakAnalyzer and AudioDecoder, run on synthetic WAV files that are silent
 * apart from short clicks. Every listener call is recorded as {type, progress, list size}. The
 * tests expect type 0 when a run starts, 1 when it finishes and 2 when the file fails. A helper
 * starts the analysis, waits for the background executor and then drains the main looper, so every
 * callback has arrived before the asserts run.
 */
package com.prisario.musictile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import d6.BackgroundExecutor;
import util.FileUtils;
import z5.CancelFlag;

@RunWith(RobolectricTestRunner.class)
public class PeakAnalyzerTest {
    private static final int RATE = 44100;
    private final List<int[]> messages = new ArrayList<>();
    /**
     * Replaced by a copy on each callback, so after a run it holds the list from the last message.
     */
    private List<Integer> peaks = new ArrayList<>();

    /** A 3 s stereo WAV, silent but for 5 ms clicks at the given times; returns its PCM. */
    static byte[] writeClicks(File file, int... clickMs) throws Exception {
        // 3 s at 44100 frames/s, 4 bytes per frame (2 channels × 16 bits) = 529200 bytes, all zero
        // until clicks are written.
        byte[] pcm = new byte[RATE * 3 * 4];
        for (int ms : clickMs) {
            // Milliseconds to a frame index, e.g. 1210 ms → 44100 × 1210 / 1000 = 53361.
            int start = RATE * ms / 1000;
            // RATE / 200 = 220 frames, which is 5 ms of sound.
            for (int frame = start; frame < start + RATE / 200; frame++) {
                // Alternating ±20000 from frame to frame makes a loud full-scale square wave.
                short value = (short) (frame % 2 == 0 ? 20000 : -20000);
                for (int channel = 0; channel < 2; channel++) {
                    // Low byte first, to match the little-endian format declared below.
                    pcm[frame * 4 + channel * 2] = (byte) value;
                    pcm[frame * 4 + channel * 2 + 1] = (byte) (value >> 8);
                }
            }
        }
        AudioFormat format = new AudioFormat(RATE, 16, 2, true, false);
        // The stream length is given in frames, so the byte count is divided by the 4-byte frame
        // size.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 4),
                AudioFileFormat.Type.WAVE, file);
        return pcm;
    }

    private void analyse(String path) throws Exception {
        PeakAnalyzer.getInstance().start(path, (type, progress, list) -> {
            messages.add(new int[]{type, progress, list.size()});
            peaks = new ArrayList<>(list);
        });
        // Waits until an empty task has run. This implies the analysis is done only if the
        // executor runs tasks in the order they were submitted.
        BackgroundExecutor.getExecutor().submit(() -> { }).get();
        // Runs what the analysis posted to the main looper, so the listener's calls arrive here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void findsTheClicksAfterDecodingAndEndsAt100() throws Exception {
        File wav = File.createTempFile("clicks", ".wav");
        writeClicks(wav, 500, 1210, 2000);
        analyse(wav.getPath());

        assertArrayEquals(new int[]{0, 0, 0}, messages.get(0));
        assertArrayEquals(new int[]{1, 100, 3}, messages.get(messages.size() - 1));
        // The click at 1210 ms is expected as 1200, so reported times are coarser than the click
        // positions.
        assertEquals(Arrays.asList(500, 1200, 2000), peaks);
        // Decoding reports 0..50, then the detector 50..100, before any peak.
        int lastProgress = 0;
        boolean decoded = false;
        int index = 1;
        // Scans the messages between the start message and the first one at 100. Each must not
        // lower progress and must report no peaks.
        for (; messages.get(index)[1] != 100; index++) {
            assertTrue(messages.get(index)[1] >= lastProgress);
            assertEquals(0, messages.get(index)[2]);
            lastProgress = messages.get(index)[1];
            decoded |= lastProgress == 50;
        }
        assertTrue(decoded);
        assertTrue(lastProgress > 50);
        // At least two progress messages must come before the final one.
        assertTrue(index > 2);
    }

    @Test
    public void aFileThatWontDecodeEndsWith2() throws Exception {
        // The path names no file, so decoding must fail.
        analyse(new File("missing.mp3").getAbsolutePath());
        assertEquals(2, messages.size());
        assertArrayEquals(new int[]{2, 100, 0}, messages.get(1));
    }

    @Test
    public void aCancelledRunSendsNoFinalMessageAndWritesNoWav() throws Exception {
        File wav = File.createTempFile("clicks", ".wav");
        writeClicks(wav, 500);
        File out = new File(FileUtils.getBaseDir() + "pitch/temp_audio.wav");
        out.delete();
        // The latch blocks the executor, so the analysis queues behind it and is cancelled before
        // it can run.
        CountDownLatch hold = new CountDownLatch(1);
        BackgroundExecutor.getExecutor().execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        PeakAnalyzer.getInstance().start(wav.getPath(), (type, progress, list) -> messages.add(new int[]{type, progress}));
        PeakAnalyzer.getInstance().cancel();
        hold.countDown();
        BackgroundExecutor.getExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the start message may arrive.
        assertEquals(1, messages.size());
        assertArrayEquals(new int[]{0, 0}, messages.get(0));
        assertFalse(out.exists());
    }

    @Test
    public void decodesToAWavHoldingExactlyThePcm() throws Exception {
        File wav = File.createTempFile("clicks", ".wav");
        byte[] pcm = writeClicks(wav, 700);
        // Calls the decoder directly with a fresh, unset cancel flag and a listener that does
        // nothing.
        AudioDecoder.DecodeResult result = AudioDecoder.decode(wav.getPath(), new CancelFlag(),
                new ProgressHandler((type, progress, list) -> { }));

        assertEquals(3000, result.durationMs);
        byte[] written = Files.readAllBytes(new File(result.wavPath).toPath());
        // A 44-byte WAV header followed by exactly the original PCM.
        assertEquals(44 + pcm.length, written.length);
        assertArrayEquals(pcm, Arrays.copyOfRange(written, 44, written.length));
    }
}
