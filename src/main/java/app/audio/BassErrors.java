/*
 * Turns the error code of the most recent BASS call into log output and readable text. logError
 * reads the code from BASS.BASS_ErrorGetCode, so it has to be called right after the BASS call
 * being checked, before another BASS call replaces that code. It logs only when AppLogger.enabled
 * is set and the code is nonzero, and returns the code in both cases. describeError maps codes to
 * fixed English messages, and isError treats any nonzero code as an error.
 */
package app.audio;

import android.util.Log;

import com.un4seen.bass.BASS;

import util.AppLogger;

/** BASS错误处理类，提供错误日志记录和错误描述 */
public class BassErrors {

    /**
     * Returns the code even when logging is off, so callers can still test it with isError. The
     * context only labels the log line: "init" with code 8 logs "init error : 8 -> AudioLibrary
     * Init Failure".
     */
    public static int logError(String context) {
        int errorCode = BASS.BASS_ErrorGetCode();
        if (AppLogger.enabled && errorCode != 0) {
            Log.e("BassError", context + " error : " + errorCode + " -> " + describeError(errorCode));
        }
        return errorCode;
    }

    /**
     * Codes absent from the chain (11 to 13, 15, 16, 26, 28, 30, 35, 36) and any other value fall
     * through to "Unknown Error", the same text as -1. 2000 is the only code above 47 with its own
     * message.
     */
    public static String describeError(int errorCode) {
        if (errorCode == 0) return "OK";
        if (errorCode == -1) return "Unknown Error";
        if (errorCode == 1) return "Memory Error";
        if (errorCode == 2) return "Can't open the file";
        if (errorCode == 3) return "Can't find a free/vaild driver";
        if (errorCode == 4) return "Sample Buffer was lost";
        if (errorCode == 5) return "Invalid Handle";
        if (errorCode == 6) return "Unsupported Sample Format";
        if (errorCode == 7) return "Invalid Position";
        if (errorCode == 8) return "AudioLibrary Init Failure";
        if (errorCode == 9) return "AudioLibrary Start Failure";
        if (errorCode == 10) return "SSL/HTTPS support isn't available";
        if (errorCode == 14) return "already initialized/paused/whatever";
        if (errorCode == 17) return "file does not contain audio";
        if (errorCode == 18) return "Sample can't get a free Channel";
        if (errorCode == 19) return "Illegal type was specified";
        if (errorCode == 20) return "Illegal parameter was specified";
        if (errorCode == 21) return "Unsupport 3D";
        if (errorCode == 22) return "Unsupport EAX";
        if (errorCode == 23) return "Invalid Device";
        if (errorCode == 24) return "No Playing";
        if (errorCode == 25) return "Illegal Sample Rate";
        if (errorCode == 27) return "The Stream is Not a File Stream";
        if (errorCode == 29) return "No Hardware Voices Available";
        if (errorCode == 31) return "The MOD music has no sequence data";
        if (errorCode == 32) return "no internet connection could be opened";
        if (errorCode == 33) return "Couldn't create the file";
        if (errorCode == 34) return "Effects are not available";
        if (errorCode == 37) return "Requested data is not available";
        if (errorCode == 38) return "The channel is a Decoding Channel";
        if (errorCode == 39) return "Unsupport OpenSLES";
        if (errorCode == 40) return "Connection TimeOut";
        if (errorCode == 41) return "Unsupported File Format";
        if (errorCode == 42) return "Unavailable Speaker";
        if (errorCode == 43) return "Invalid Version";
        if (errorCode == 44) return "Codec is not available/supported";
        if (errorCode == 45) return "The channel/file has ended";
        if (errorCode == 46) return "Device Busy";
        if (errorCode == 47) return "unstreamable file";
        return errorCode == 2000 ? "Object Class Problem" : "Unknown Error";
    }

    /**
     * Only 0 counts as success, the same test logError uses to decide whether to log; -1 counts as
     * an error.
     */
    public static boolean isError(int errorCode) {
        return errorCode != 0;
    }
}
