/*
 * Starts the BASS library once for the process; later calls return the stored result without
 * calling BASS_Init again.
 */
package app.audio;

import com.un4seen.bass.BASS;

import util.FeatureSupport;

/** BASS初始化管理器，确保BASS库只初始化一次 */
public class BassInitializer {
    private static boolean initialized;

    public static int getSampleBits() {
        return FeatureSupport.isSupported(131080, 8) ? 16 : 8;
    }

    public static synchronized boolean initialize() {
        // A failed init leaves initialized false, so the next call retries BASS_Init. synchronized
        // stops two threads from both initializing.
        if (!initialized) {
            initialized = BASS.BASS_Init(-1, 44100, 131080);
            BassErrors.logError("init");
        }
        return initialized;
    }
}
