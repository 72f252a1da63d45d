package stats;

import android.util.Log;

import prefs.RatePrefs;

/**
 * Rate and gift events. No analytics service is in this code, so each event is a log line. It also
 * keeps the flag that turns the rate flow off.
 */
public class GiftEventLogger {
    private static final String TAG = "GiftEvent";

    public static void onRatedPositive() {
        Log.i(TAG, "rate_positive");
    }

    public static void onRatedNegative() {
        Log.i(TAG, "rate_negative");
    }

    public static void onRateDialogShown() {
        Log.i(TAG, "rate_dialog_show");
    }

    public static void onRateDialogDismissed() {
        Log.i(TAG, "rate_dialog_dismiss");
    }

    public static void logEvent(int event) {
        Log.i(TAG, "gift_event " + event);
    }

    public static void logShow() {
        Log.i(TAG, "gift_dialog_show");
    }

    public static void logDismiss() {
        Log.i(TAG, "gift_dialog_dismiss");
    }

    /** false: the user is not to be asked for a rating again. */
    public static void setShowAgain(boolean showAgain) {
        RatePrefs.setShowAgain(showAgain);
    }

    public static boolean isRateEnabled() {
        return RatePrefs.isShowAgain();
    }
}
