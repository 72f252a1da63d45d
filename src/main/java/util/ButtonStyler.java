/*
 * Two static helpers that pass straight to View setters.
 */
package util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ButtonStyler {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setVisible(View view, boolean visible) {
        // Hidden means GONE, so the view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
