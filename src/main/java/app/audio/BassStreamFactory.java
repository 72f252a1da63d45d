/*
 * Opens a BASS stream for an audio file by trying several format-specific BASS stream creators in
 * turn. getDecoderType picks a preferred decoder from the file extension, and createStream puts
 * that decoder first in a copy of the shared decoders array. Each decoder is tried until one
 * returns a nonzero handle. A failure whose error code means the file was not understood passes on
 * to the next decoder, any other error stops the search, and 0 means no stream was created.
 */
package app.audio;

import android.media.MediaCodec;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSFLAC;
import com.un4seen.bass.BASSOPUS;
import com.un4seen.bass.BASS_APE;

import java.io.IOException;

import util.AppLogger;

/** BASS 音频流工厂类，创建各种音频格式的解码流 */
public class BassStreamFactory {

    /**
     * Order matters: getDecoderType returns indexes into this array (0 plain, 1 APE, 2 FLAC, 3
     * Opus), so reordering it changes which decoder each extension prefers.
     */
    private static final StreamDecoder[] decoders = {
        new PlainStreamDecoder(), new ApeDecoder(), new FlacDecoder(), new OpusDecoder()
    };

    public static int createStream(String path, long offset, long length, int flags) {
        int decoderType = getDecoderType(path);
        if (decoderType < 0) {
            return 0;
        }
        // Index 0 keeps the array's own order because the plain decoder is already first. The
        // shared array itself is never reordered, only copied.
        StreamDecoder[] sortedDecoders = decoders;

        // Example: decoderType 2 (.flac) gives the order FLAC, plain, APE, Opus, which is the
        // preferred decoder followed by the rest in array order.
        if (decoderType != 0) {
            sortedDecoders = new StreamDecoder[decoders.length];
            sortedDecoders[0] = decoders[decoderType];
            int count = 1;
            for (int i = 0; i < decoders.length; i++) {
                if (i != decoderType) {
                    sortedDecoders[count++] = decoders[i];
                }
            }
        }

        for (StreamDecoder decoder : sortedDecoders) {
            int streamId = decoder.create(path, offset, length, flags);
            if (streamId != 0) {
                return streamId;
            }
            // Read immediately after the failed create, so the code belongs to that decoder's
            // call.
            int error = BASS.BASS_ErrorGetCode();
            // Errors meaning this decoder cannot read the file move on to the next decoder (see
            // BassErrors.describeError for 25 and 6). Any other error ends the search.
            if (error == BASS.BASS_ERROR_FILEFORM
                    || error == BASS.BASS_ERROR_CODEC
                    || error == 25
                    || error == 6
                    || error == BASS.BASS_ERROR_UNKNOWN
                    || error == BASS.BASS_ERROR_HANDLE) {
                continue;
            }
            // Any other error returns 0 without trying the remaining decoders.
            break;
        }

        return 0;
    }

    /** 返回优先使用的解码器下标；WMA 解码器创建失败时返回 -1 */
    private static int getDecoderType(String path) {
        // Extension checks ignore case, so "Song.FLAC" prefers the FLAC decoder.
        String lower = path.toLowerCase();
        boolean isWma = lower.endsWith(".wma");
        // A .wma file goes on only if the platform can create a WMA decoder. The codec is created
        // just to probe for support and is released in finally. An IOException gives -1, and
        // createStream then returns 0 without trying any BASS decoder.
        if (isWma) {
            MediaCodec codec = null;
            try {
                codec = MediaCodec.createDecoderByType("audio/x-ms-wma");
                if (codec != null) {
                    return 0;
                }
            } catch (IOException e) {
                AppLogger.logError("BassDecodeCore", e);
                return -1;
            } finally {
                if (codec != null) {
                    codec.release();
                }
            }
        }
        if (lower.endsWith(".ape")) {
            return 1;
        }
        if (lower.endsWith(".flac")) {
            return 2;
        }
        // Unrecognised extensions, including a path with none, try the plain BASS decoder first.
        return lower.endsWith(".opus") ? 3 : 0;
    }

    private static final class OpusDecoder implements StreamDecoder {

        @Override
        public int create(String path, long offset, long length, int flags) {
            return BASSOPUS.BASS_OPUS_StreamCreateFile(path, offset, length, flags);
        }
    }

    private static final class FlacDecoder implements StreamDecoder {

        @Override
        public int create(String path, long offset, long length, int flags) {
            return BASSFLAC.BASS_FLAC_StreamCreateFile(path, offset, length, flags);
        }
    }

    private static final class ApeDecoder implements StreamDecoder {

        @Override
        public int create(String path, long offset, long length, int flags) {
            return BASS_APE.BASS_APE_StreamCreateFile(path, offset, length, flags);
        }
    }

    private static final class PlainStreamDecoder implements StreamDecoder {

        @Override
        public int create(String path, long offset, long length, int flags) {
            return BASS.BASS_StreamCreateFile(path, offset, length, flags);
        }
    }

    /**
     * Returns a BASS stream handle, or 0 on failure with the reason left for BASS_ErrorGetCode,
     * which createStream reads next.
     */
    public interface StreamDecoder {
        int create(String path, long offset, long length, int flags);
    }
}
