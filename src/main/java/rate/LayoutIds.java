/*
 * Each constant copies one R.layout id; in this code giftCard is inflated by GiftViewFactory,
 * giftPreview by PreviewContentFactory and rateContent by SimpleContentFactory.
 */
package rate;

import com.prisario.musictile.R;

/** The project's names for its layouts. */
public final class LayoutIds {
    public static final int giftCard = R.layout.gift_card;
    public static final int giftPreview = R.layout.gift_preview;
    public static final int loadingDialog = R.layout.loading_dialog;
    public static final int progressDialog = R.layout.progress_dialog;
    public static final int rateContent = R.layout.rate_content;
    public static final int simpleRateDialog = R.layout.simple_rate_dialog;
    /**
     * The star dialog has a separate landscape layout, starRateDialogLand, beside this one.
     */
    public static final int starRateDialog = R.layout.star_rate_dialog;
    public static final int starRateDialogLand = R.layout.star_rate_dialog_land;
}
