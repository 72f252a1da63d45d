/*
 * Each constant copies one R.drawable id; the sheet and frame backgrounds come in dark and light
 * variants.
 */
package rate;

import com.prisario.musictile.R;

/** The project's names for its drawables. */
public final class DrawableIds {
    public static final int bottomSheetDark = R.drawable.bottom_sheet_dark;
    public static final int bottomSheetLight = R.drawable.bottom_sheet_light;
    /**
     * The only background here with no dark or light variant.
     */
    public static final int dialogBackground = R.drawable.dialog_background;
    public static final int frameDark = R.drawable.frame_dark;
    public static final int frameLight = R.drawable.frame_light;
    /**
     * The face drawables are numbered 1 to 5, with no entry for zero.
     */
    public static final int rateFace1 = R.drawable.rate_face1;
    public static final int rateFace2 = R.drawable.rate_face2;
    public static final int rateFace3 = R.drawable.rate_face3;
    public static final int rateFace4 = R.drawable.rate_face4;
    public static final int rateFace5 = R.drawable.rate_face5;
    public static final int starSheetDark = R.drawable.star_sheet_dark;
    public static final int starSheetLight = R.drawable.star_sheet_light;
}
