/*
 * Stand-in for the BASSFLAC add-on of the native BASS library, which no registry serves. It
 * decodes FLAC for real through jflac and registers the PCM as a BASS stream.
 */
package com.un4seen.bass;

import org.jflac.sound.spi.FlacAudioFileReader;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.UnsupportedAudioFileException;

public class BASSFLAC {

    /** Offset and length are not read: the whole file is decoded. */
    public static int BASS_FLAC_StreamCreateFile(String path, long offset, long length, int flags) {
        File file = new File(path);
        if (!file.isFile()) {
            return BASS.fail(BASS.BASS_ERROR_FILEOPEN);
        }
        try (AudioInputStream in = new FlacAudioFileReader().getAudioInputStream(file)) {
            return BASS.createStream(in);
        } catch (UnsupportedAudioFileException | IllegalArgumentException e) {
            return BASS.fail(BASS.BASS_ERROR_FILEFORM);
        } catch (IOException e) {
            return BASS.fail(BASS.BASS_ERROR_FILEOPEN);
        }
    }
}
