/*
 * Builds background drawables that change to a second look while the view is pressed; each public
 * method makes its color layers and passes them to withPressedState, which files the pressed layer
 * under state_pressed.
 */
package util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

    public static Drawable createPressedDrawable(int normal, int pressed) {
        return withPressedState(new ColorDrawable(normal), new ColorDrawable(pressed));
    }

    /** A rounded shape of color; pressed, the pressed color lies over it. */
    public static Drawable createRoundedPressedDrawable(int color, int pressedColor, float radius) {
        // The pressed look stacks the pressed color over the same rounded base, so a translucent
        // pressed color tints the base instead of replacing it.
        Drawable pressed = new LayerDrawable(new Drawable[]{rounded(color, radius), rounded(pressedColor, radius)});
        return withPressedState(rounded(color, radius), pressed);
    }

    private static Drawable rounded(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private static Drawable withPressedState(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // An empty state set matches any state, and StateListDrawable uses the first entry that
        // matches, so this catch-all has to come after the pressed entry.
        drawable.addState(new int[0], normal);
        return drawable;
    }
}
