/*
 * Each constant copies one R.color id, in a dark and a light variant for buttons, primary text and
 * secondary text.
 */
package rate;

import com.prisario.musictile.R;

/** The project's names for its colours. */
public final class ColorIds {
    public static final int buttonDark = R.color.buttonDark;
    public static final int buttonLight = R.color.buttonLight;
    public static final int primaryTextDark = R.color.primaryTextDark;
    public static final int primaryTextLight = R.color.primaryTextLight;
    public static final int secondaryTextDark = R.color.secondaryTextDark;
    public static final int secondaryTextLight = R.color.secondaryTextLight;
}
