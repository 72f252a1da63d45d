/*
 * Stand-in for the BASSOPUS add-on of the native BASS library, which no registry serves. It
 * decodes Ogg Opus for real (Ogg pages through vorbis-java-core, Opus packets through concentus)
 * and registers the 48 kHz PCM as a BASS stream.
 */
package com.un4seen.bass;

import io.github.jaredmdobson.concentus.OpusDecoder;

import org.gagravarr.opus.OpusAudioData;
import org.gagravarr.opus.OpusFile;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BASSOPUS {
    private static final int RATE = 48000;
    private static final int MAX_FRAME = 5760;

    /** Offset and length are not read: the whole file is decoded. */
    public static int BASS_OPUS_StreamCreateFile(String path, long offset, long length, int flags) {
        File file = new File(path);
        if (!file.isFile()) {
            return BASS.fail(BASS.BASS_ERROR_FILEOPEN);
        }
        try (OpusFile opus = new OpusFile(file)) {
            int channels = opus.getInfo().getNumChannels();
            // Samples per channel that the encoder asks the decoder to drop at the start.
            int skip = opus.getInfo().getPreSkip();
            OpusDecoder decoder = new OpusDecoder(RATE, channels);
            short[] samples = new short[MAX_FRAME * channels];
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            OpusAudioData packet;
            while ((packet = opus.getNextAudioPacket()) != null) {
                byte[] data = packet.getData();
                int frames = decoder.decode(data, 0, data.length, samples, 0, MAX_FRAME, false);
                int dropped = Math.min(skip, frames);
                skip -= dropped;
                for (int i = dropped * channels; i < frames * channels; i++) {
                    pcm.write(samples[i]);
                    pcm.write(samples[i] >> 8);
                }
            }
            return BASS.register(pcm.toByteArray(), RATE, channels);
        } catch (Exception e) {
            return BASS.fail(BASS.BASS_ERROR_FILEFORM);
        }
    }
}
