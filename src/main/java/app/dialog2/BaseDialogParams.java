package app.dialog2;

import android.content.Context;

/** What every dialog of this package is built from. */
public class BaseDialogParams {
    public boolean allCaps;
    public boolean cancelable;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    @Override
    public int hashCode() {
        int result = (allCaps ? 1 : 0) * 31 + (cancelable ? 1 : 0);
        result = result * 31 + paddingLeft;
        result = result * 31 + paddingTop;
        result = result * 31 + paddingRight;
        return result * 31 + paddingBottom;
    }

    /** The key of a dialog built from these params on this context. */
    public String getKey(Context context) {
        return Integer.toHexString(System.identityHashCode(context)) + "_" + hashCode();
    }
}
