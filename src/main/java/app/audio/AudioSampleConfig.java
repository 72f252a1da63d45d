/*
 * Holds one PCM sample format (sample rate, channel count, bits per sample) that callers cannot
 * change once create has built it. WavWriter.writeWavFile reads the three getters to fill its WAV
 * header.
 */
package app.audio;

/** 音频采样配置 */
public class AudioSampleConfig {

    private int sampleRate;
    private int channelCount;
    private int bits;

    private AudioSampleConfig() {}

    /**
     * Stores the values as given, with no range checks. WavWriter divides bits by 8 (bits >> 3) to
     * get bytes per sample, so 16 gives 2.
     */
    public static AudioSampleConfig create(int sampleRate, int channelCount, int bits) {
        AudioSampleConfig config = new AudioSampleConfig();
        config.sampleRate = sampleRate;
        config.channelCount = channelCount;
        config.bits = bits;
        return config;
    }

    public int getBits() {
        return bits;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public String toString() {
        return "AudioSampleConfig{"
                + "mSampleRate="
                + sampleRate
                + ", mChannelCount="
                + channelCount
                + ", mBits="
                + bits
                + '}';
    }
}
