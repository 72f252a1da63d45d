/*
 * Wraps raw PCM data in a WAV container. writeWavFile takes the sample format from an
 * AudioSampleConfig and the data size from the PCM file's length. It builds a 44-byte RIFF header
 * with createWavHeader, then writes that header followed by a byte-for-byte copy of the PCM file.
 * WavInfo carries the four values between the two methods, and every multi-byte header field is
 * stored little-endian.
 */
package app.audio;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import util.AppLogger;
import util.FileUtils;
import util.IoUtils;

/** WAV 格式辅助类，创建 44 字节标准 WAV 头 */
public class WavWriter {

    public static byte[] createWavHeader(WavInfo wavInfo) {
        if (AppLogger.enabled) {
            Log.e("WavFormatHelper", "createWavHeader :" + wavInfo);
        }

        byte[] header = new byte[44];
        // The RIFF size excludes the 8-byte "RIFF" id and size field, so it is the 36 remaining
        // header bytes plus the PCM data. For example, 1000 PCM bytes give 1036.
        int totalDataLen = wavInfo.pcmLength + 36;
        int channelCount = wavInfo.channelCount;
        int sampleRate = wavInfo.sampleRate;
        int bitsPerSample = wavInfo.bits;
        // Bytes per second, where >> 3 divides bits by 8. At 44100 Hz, stereo, 16-bit this gives
        // 44100 * 2 * 2 = 176400.
        int byteRate = sampleRate * channelCount * (bitsPerSample >> 3);

        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // Each 32-bit value is split low byte first, as RIFF stores integers little-endian.
        header[4] = (byte) (totalDataLen & 0xFF);
        header[5] = (byte) ((totalDataLen >> 8) & 0xFF);
        header[6] = (byte) ((totalDataLen >> 16) & 0xFF);
        header[7] = (byte) ((totalDataLen >> 24) & 0xFF);
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        // The fmt chunk body is 16 bytes, and format tag 1 marks uncompressed PCM.
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1;
        header[21] = 0;
        // Only the low byte of the channel count is written; the high byte is fixed at 0.
        header[22] = (byte) channelCount;
        header[23] = 0;
        header[24] = (byte) (sampleRate & 0xFF);
        header[25] = (byte) ((sampleRate >> 8) & 0xFF);
        header[26] = (byte) ((sampleRate >> 16) & 0xFF);
        header[27] = (byte) ((sampleRate >> 24) & 0xFF);
        header[28] = (byte) (byteRate & 0xFF);
        header[29] = (byte) ((byteRate >> 8) & 0xFF);
        header[30] = (byte) ((byteRate >> 16) & 0xFF);
        header[31] = (byte) ((byteRate >> 24) & 0xFF);
        // Block align is the bytes in one sample frame, e.g. 2 channels * 16 bits / 8 = 4.
        header[32] = (byte) (channelCount * bitsPerSample / 8);
        header[33] = 0;
        header[34] = (byte) bitsPerSample;
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (wavInfo.pcmLength & 0xFF);
        header[41] = (byte) ((wavInfo.pcmLength >> 8) & 0xFF);
        header[42] = (byte) ((wavInfo.pcmLength >> 16) & 0xFF);
        header[43] = (byte) ((wavInfo.pcmLength >> 24) & 0xFF);
        return header;
    }

    public static boolean writeWavFile(AudioSampleConfig sampleConfig, File pcmFile, File wavFile) {
        FileInputStream pcmInput = null;
        FileOutputStream wavOutput = null;
        try {
            // An empty or absent PCM file has length 0, so the method returns false without
            // touching the WAV file.
            long pcmLength = pcmFile.length();
            if (pcmLength > 0) {
                WavInfo wavInfo = WavInfo.create(
                        sampleConfig.getSampleRate(),
                        sampleConfig.getChannelCount(),
                        sampleConfig.getBits(),
                        (int) pcmLength);
                byte[] header = createWavHeader(wavInfo);
                FileUtils.prepareFile(wavFile.getAbsolutePath(), true);
                wavOutput = new FileOutputStream(wavFile);
                pcmInput = new FileInputStream(pcmFile);
                // The header is written first so the PCM bytes follow at offset 44 as the data
                // chunk body.
                wavOutput.write(header);
                IoUtils.copy(pcmInput, wavOutput);
                return true;
            }
            return false;
        } catch (Exception e) {
            AppLogger.logError("WavFormatHelper", e);
            return false;
        } finally {
            // Both streams are closed on every path; either can still be null if the method left
            // before opening it.
            IoUtils.close(pcmInput);
            IoUtils.close(wavOutput);
        }
    }

    public static final class WavInfo {
        public int sampleRate;
        public int channelCount;
        public int bits;
        public int pcmLength;

        public static WavInfo create(int sampleRate, int channelCount, int bits, int pcmLength) {
            WavInfo info = new WavInfo();
            info.sampleRate = sampleRate;
            info.channelCount = channelCount;
            info.bits = bits;
            info.pcmLength = pcmLength;
            return info;
        }

        @Override
        public String toString() {
            return "WavInfo{sampleRate="
                    + sampleRate
                    + ", channelCount="
                    + channelCount
                    + ", bits="
                    + bits
                    + ", pcmLength="
                    + pcmLength
                    + '}';
        }
    }
}
