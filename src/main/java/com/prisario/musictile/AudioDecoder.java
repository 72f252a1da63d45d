/*
 * Decodes an audio file through BASS into raw PCM written to a temporary file, then wraps that PCM
 * in a WAV file next to it. Progress for this stage goes to the handler as message type 1, with
 * arg1 from 0 to 50. The other half of the range is left for the later peak detection. The result
 * carries the duration in milliseconds and the WAV path, and the path is set only when the WAV was
 * written. Both temp files sit at fixed paths, so each run overwrites the files from the previous
 * run.
 */
package com.prisario.musictile;

import com.un4seen.bass.BASS;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import app.audio.BassInitializer;
import app.audio.BassStreamFactory;
import app.audio.BassErrors;
import app.audio.AudioSampleConfig;
import app.audio.WavWriter;

import z5.CancelFlag;
import util.AppLogger;
import util.FileUtils;
import util.IoUtils;

/**
 * 音频解码类：
 * 1、使用Bass解码
 * 2、将解码的音频保存成wav
 * 支持的输入格式是Bass支持的所有格式，输出格式为wav
 */
public class AudioDecoder {
    private static String tempFilePath(String suffix) {
        return FileUtils.getBaseDir() + "pitch/temp_audio" + suffix;
    }

    public static DecodeResult decode(String path, CancelFlag cancelFlag, ProgressHandler handler) {
        DecodeResult decodeResult = new DecodeResult();
        //首先初始化
        BassInitializer.initialize();
        //将音频解码成pcm格式
        final int stream = BassStreamFactory.createStream(path, 0L, 0L, BASS.BASS_STREAM_DECODE);
        if (!BassErrors.isError(stream)) {
            return decodeResult;
        }

        BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
        BASS.BASS_ChannelGetInfo(stream, info);
        // A zero sample rate or channel count would make an unusable WAV header, so an empty
        // result is returned.
        if (info.freq == 0 || info.chans == 0) {
            return decodeResult;
        }

        long byteLength = BASS.BASS_ChannelGetLength(stream, BASS.BASS_POS_BYTE);
        //计算总时长
        decodeResult.durationMs = (int) (BASS.BASS_ChannelBytes2Seconds(stream, byteLength) * 1000);

        File pcm = new File(tempFilePath(".pcm"));
        FileUtils.prepareFile(pcm.getAbsolutePath(), true);

        FileChannel channel = null;
        try {
            channel = new FileOutputStream(pcm).getChannel();
            ByteBuffer buffer = ByteBuffer.allocateDirect(4096);
            // The loop stops when the decode channel reaches its end or the cancel flag is set.
            // Setting the flag leaves a partial PCM file behind.
            while (BASS.BASS_ChannelIsActive(stream) != BASS.BASS_ACTIVE_STOPPED && !cancelFlag.isCancelled()) {
                // channel.write advances the position to the limit, and the limit is cut to the
                // bytes read. Without this reset, later writes would write nothing.
                buffer.clear();
                int read = BASS.BASS_ChannelGetData(stream, buffer, buffer.capacity());
                // A non-positive return means no data was read (BASS returns -1 when it fails), so
                // nothing is written for that pass.
                if (read > 0) {
                    buffer.limit(read);
                    channel.write(buffer);
                    // The byte position is scaled into 0 to 50. For example, a position at half of
                    // byteLength gives 50 / 2 = 25.
                    handler.obtainMessage(1, (int) ((float) BASS.BASS_ChannelGetPosition(stream, BASS.BASS_POS_BYTE) * 100 / byteLength / 2), 0).sendToTarget();
                }
            }
            // Flushes the PCM data to storage before WavWriter reads the file back.
            channel.force(false);
        } catch (Exception e) {
            AppLogger.logError("BassDecoder", e);
            return decodeResult;
        } finally {
            // Runs on every exit from the try, including the early return in the catch, so the
            // BASS stream and the file channel are released.
            BASS.BASS_StreamFree(stream);
            IoUtils.close(channel);
        }
        if (!cancelFlag.isCancelled()) {
            // 将 PCM 转换为 WAV
            AudioSampleConfig audioSampleConfig = AudioSampleConfig.create(info.freq, info.chans, BassInitializer.getSampleBits());
            File wav = new File(tempFilePath(".wav"));
            if (WavWriter.writeWavFile(audioSampleConfig, pcm, wav)) {
                // Marks the end of the decoding half of the progress range.
                handler.obtainMessage(1, 50, 0).sendToTarget();
                decodeResult.wavPath = wav.getAbsolutePath();
            }
        }

        return decodeResult;
    }

    public static final class DecodeResult {
        public int durationMs;
        public String wavPath;

        /**
         * A result counts as valid only when the length was positive and the WAV file was written.
         */
        public boolean isValid() {
            return durationMs > 0 && wavPath != null;
        }
    }
}
