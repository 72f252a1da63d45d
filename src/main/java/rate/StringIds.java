package rate;

import com.prisario.musictile.R;

/** The project's names for its strings. */
public final class StringIds {
    public static final int feedbackThanks = R.string.feedbackThanks;
}
