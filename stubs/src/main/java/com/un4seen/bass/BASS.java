/*
 * Stand-in for the native BASS audio library (com.un4seen.bass), which no registry serves. It
 * holds only the members that this project calls, and decodes for real: a stream decodes the whole
 * file when it is created (WAV and AIFF through javax.sound.sampled, MP3 through mp3spi) and hands
 * it out as 16-bit signed little-endian PCM.
 */
package com.un4seen.bass;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class BASS {
    public static final int BASS_OK = 0;
    public static final int BASS_ERROR_FILEOPEN = 2;
    public static final int BASS_ERROR_HANDLE = 5;
    public static final int BASS_ERROR_ALREADY = 14;
    public static final int BASS_ERROR_FILEFORM = 41;
    public static final int BASS_ERROR_CODEC = 44;
    public static final int BASS_ERROR_ENDED = 45;
    public static final int BASS_ERROR_UNKNOWN = -1;

    public static final int BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_POS_BYTE = 0;
    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;

    private static final ThreadLocal<Integer> lastError = ThreadLocal.withInitial(() -> BASS_OK);
    private static final Map<Integer, Stream> streams = new ConcurrentHashMap<>();
    private static final AtomicInteger nextHandle = new AtomicInteger(0x10000);
    private static boolean initialized;

    public static class BASS_CHANNELINFO {
        /** Sample rate in Hz. */
        public int freq;
        /** Number of channels. */
        public int chans;
    }

    private static final class Stream {
        final byte[] pcm;
        final int rate;
        final int channels;
        int position;

        Stream(byte[] pcm, int rate, int channels) {
            this.pcm = pcm;
            this.rate = rate;
            this.channels = channels;
        }
    }

    /**
     * The arguments are ignored and no output device is opened, unlike the native library, which
     * opens the given device.
     */
    public static synchronized boolean BASS_Init(int device, int freq, int flags) {
        lastError.set(initialized ? BASS_ERROR_ALREADY : BASS_OK);
        if (initialized) {
            return false;
        }
        initialized = true;
        return true;
    }

    public static int BASS_ErrorGetCode() {
        return lastError.get();
    }

    /** Offset and length are not read: the whole file is decoded. */
    public static int BASS_StreamCreateFile(String path, long offset, long length, int flags) {
        // No check that BASS_Init has run, unlike the native library, which fails with
        // BASS_ERROR_INIT.
        File file = new File(path);
        if (!file.isFile()) {
            return fail(BASS_ERROR_FILEOPEN);
        }
        try (AudioInputStream in = AudioSystem.getAudioInputStream(file)) {
            // FLAC is an add-on's format (BASSFLAC), not the plain stream's.
            if (in.getFormat().getEncoding().toString().startsWith("FLAC")) {
                return fail(BASS_ERROR_FILEFORM);
            }
            return createStream(in);
        } catch (UnsupportedAudioFileException | IllegalArgumentException e) {
            return fail(BASS_ERROR_FILEFORM);
        } catch (IOException e) {
            return fail(BASS_ERROR_FILEOPEN);
        }
    }

    /** Converts any PCM-decodable stream to 16-bit signed little-endian and registers it. */
    static int createStream(AudioInputStream in) throws IOException {
        AudioFormat format = in.getFormat();
        AudioFormat pcm16 = new AudioFormat(format.getSampleRate(), 16, format.getChannels(), true, false);
        if (!format.matches(pcm16)) {
            // jflac converts only to PCM at the source's bit depth: that step comes first.
            if (!AudioSystem.isConversionSupported(pcm16, format)) {
                in = AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED, in);
            }
            in = AudioSystem.getAudioInputStream(pcm16, in);
        }
        return register(in.readAllBytes(), Math.round(format.getSampleRate()), format.getChannels());
    }

    static int register(byte[] pcm, int rate, int channels) {
        if (pcm.length == 0 || rate <= 0 || channels <= 0) {
            return fail(BASS_ERROR_FILEFORM);
        }
        int handle = nextHandle.incrementAndGet();
        streams.put(handle, new Stream(pcm, rate, channels));
        lastError.set(BASS_OK);
        return handle;
    }

    static int fail(int error) {
        lastError.set(error);
        return 0;
    }

    private static Stream find(int handle) {
        Stream stream = streams.get(handle);
        lastError.set(stream == null ? BASS_ERROR_HANDLE : BASS_OK);
        return stream;
    }

    public static boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        Stream stream = find(handle);
        if (stream == null) {
            return false;
        }
        info.freq = stream.rate;
        info.chans = stream.channels;
        return true;
    }

    /**
     * Mode is ignored and the length is always in bytes.
     */
    public static long BASS_ChannelGetLength(int handle, int mode) {
        Stream stream = find(handle);
        return stream == null ? -1 : stream.pcm.length;
    }

    public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
        Stream stream = find(handle);
        return stream == null ? -1 : stream.position;
    }

    public static double BASS_ChannelBytes2Seconds(int handle, long pos) {
        Stream stream = find(handle);
        return stream == null ? -1 : (double) pos / (stream.rate * stream.channels * 2);
    }

    public static synchronized int BASS_ChannelIsActive(int handle) {
        Stream stream = find(handle);
        return stream == null || stream.position >= stream.pcm.length ? BASS_ACTIVE_STOPPED : BASS_ACTIVE_PLAYING;
    }

    /** Like the native call, writes from index 0 and leaves the buffer's position and limit alone. */
    public static synchronized int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Stream stream = find(handle);
        if (stream == null) {
            return -1;
        }
        // Length is used only as a byte count, unlike the native call, which reads flag bits such
        // as BASS_DATA_FLOAT and BASS_DATA_FFT from it.
        int count = Math.min(Math.min(length, buffer.capacity()), stream.pcm.length - stream.position);
        if (count <= 0) {
            fail(BASS_ERROR_ENDED);
            return -1;
        }
        ByteBuffer target = buffer.duplicate();
        target.clear();
        target.put(stream.pcm, stream.position, count);
        stream.position += count;
        return count;
    }

    public static boolean BASS_StreamFree(int handle) {
        boolean freed = streams.remove(handle) != null;
        lastError.set(freed ? BASS_OK : BASS_ERROR_HANDLE);
        return freed;
    }
}
