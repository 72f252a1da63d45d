package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public class DisplayUtils {

    public static boolean isLandscape(Configuration config) {
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscapeActivity(Activity activity) {
        return isLandscape(activity.getResources().getConfiguration());
    }

    /** The screen type that a configuration shows: its orientation. */
    public static int getScreenType(Configuration config) {
        return config.orientation;
    }

    /** A share of the screen width, in pixels. */
    public static int widthPercent(Context context, float percent) {
        return (int) (context.getResources().getDisplayMetrics().widthPixels * percent);
    }

    /** A share of the screen width that the configuration gives, in pixels. */
    public static int widthPercentForConfig(Context context, Configuration config, float percent) {
        return (int) (config.screenWidthDp * context.getResources().getDisplayMetrics().density * percent);
    }
}
