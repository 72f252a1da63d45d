package util;

import android.util.Log;

/** 日志开关：enabled 控制错误日志，debug 控制调试日志 */
public class AppLogger {
    public static boolean enabled = true;
    public static boolean debug = false;

    public static void logError(String tag, Throwable throwable) {
        if (enabled) {
            // String.valueOf writes a null message as the text null; passing the throwable also
            // logs its stack trace.
            Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
        }
    }
}
