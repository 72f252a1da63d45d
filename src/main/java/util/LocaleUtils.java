/*
 * Reads a color resource and tells whether the context's configuration lays text out right to
 * left.
 */
package util;

import android.content.Context;
import android.view.View;

public class LocaleUtils {

    public static int getColor(Context context, int colorId) {
        return context.getColor(colorId);
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
