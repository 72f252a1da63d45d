/*
 * Shows a short toast for a string resource id.
 */
package util;

import android.content.Context;
import android.widget.Toast;

public class FeedbackUtils {

    public static void showToast(Context context, int stringId) {
        Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
    }
}
