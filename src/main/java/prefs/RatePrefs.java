/*
 * Reads and writes flags and per-page counts in the private rate_prefs file, reached through the
 * context RateRepository holds, so its init must have run before any call here; writes use apply,
 * which saves to disk in the background.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import gift.RateRepository;

/** 评分相关的持久化设置，存于应用的 SharedPreferences */
public class RatePrefs {
    /**
     * Prefix for the per-page show counts: page key home is stored as show_count_home, and a page
     * never counted reads 0.
     */
    private static final String SHOW_COUNT = "show_count_";

    private static SharedPreferences prefs() {
        return RateRepository.getInstance().getContext().getSharedPreferences("rate_prefs", Context.MODE_PRIVATE);
    }

    public static boolean isRatedHigh() {
        return prefs().getBoolean("rated_high", false);
    }

    public static void setRatedHigh(boolean ratedHigh) {
        prefs().edit().putBoolean("rated_high", ratedHigh).apply();
    }

    /** False once the user is not to be asked for a rating again. */
    public static boolean isShowAgain() {
        return prefs().getBoolean("show_again", true);
    }

    public static void setShowAgain(boolean showAgain) {
        prefs().edit().putBoolean("show_again", showAgain).apply();
    }

    public static int getShowCount(String pageKey) {
        return prefs().getInt(SHOW_COUNT + pageKey, 0);
    }

    public static void setShowCount(String pageKey, int count) {
        prefs().edit().putInt(SHOW_COUNT + pageKey, count).apply();
    }
}
