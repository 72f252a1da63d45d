package exposure;

import android.content.Context;
import android.util.Log;

/** Gift exposure, an analytics event: no analytics service is in this code, so it is a log line. */
public class GiftExposureTracker {

    public static void trackExposure(Context context, int position, int source) {
        Log.i("GiftExposure", "exposure " + context.getClass().getSimpleName() + " " + position + " " + source);
    }
}
