package rate;

import com.prisario.musictile.R;

/** The project's names for its dialog themes. */
public final class ThemeStyles {
    public static final int progressDialog = R.style.progressDialog;
    public static final int rateDialog = R.style.rateDialog;
}
