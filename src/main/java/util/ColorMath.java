package util;

import android.content.res.ColorStateList;

public class ColorMath {

    /** Text colours for the enabled and the disabled state. */
    public static ColorStateList createTextColors(int normal, int disabled) {
        return new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[0]},
                new int[]{disabled, normal});
    }
}
