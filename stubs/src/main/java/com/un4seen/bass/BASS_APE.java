/*
 * Stand-in for the BASS_APE add-on of the native BASS library. No registry serves a Monkey's Audio
 * decoder, so no stream is ever made: a file with the APE signature answers the codec error, any
 * other file the file-format error.
 */
package com.un4seen.bass;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class BASS_APE {
    private static final byte[] SIGNATURE = "MAC ".getBytes(StandardCharsets.US_ASCII);

    public static int BASS_APE_StreamCreateFile(String path, long offset, long length, int flags) {
        try (FileInputStream in = new FileInputStream(path)) {
            byte[] head = in.readNBytes(SIGNATURE.length);
            return BASS.fail(Arrays.equals(head, SIGNATURE) ? BASS.BASS_ERROR_CODEC : BASS.BASS_ERROR_FILEFORM);
        } catch (IOException e) {
            return BASS.fail(BASS.BASS_ERROR_FILEOPEN);
        }
    }
}
