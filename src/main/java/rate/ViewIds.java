/*
 * Each constant copies one R.id value for findViewById lookups; they are listed alphabetically.
 */
package rate;

import com.prisario.musictile.R;

/** The project's names for its view ids. */
public final class ViewIds {
    /**
     * SimpleContentFactory looks this id up in the rate content layout to attach its click
     * handler.
     */
    public static final int actionButton = R.id.actionButton;
    public static final int badge = R.id.badge;
    public static final int closeButton = R.id.closeButton;
    public static final int contentContainer = R.id.contentContainer;
    /**
     * ContentWithRateFactory sets this id on the frame it builds in code, rather than finding it
     * in an inflated layout.
     */
    public static final int contentFrame = R.id.contentFrame;
    public static final int continueButton = R.id.continueButton;
    public static final int descriptionText = R.id.descriptionText;
    /**
     * detailText, headingText, previewImage and downloadButton are looked up in the gift preview
     * layout; the two text ids must belong to TextViews, since PreviewContentFactory casts them.
     */
    public static final int detailText = R.id.detailText;
    public static final int dialogFrame = R.id.dialogFrame;
    public static final int divider = R.id.divider;
    public static final int downloadButton = R.id.downloadButton;
    public static final int giftButton = R.id.giftButton;
    /**
     * giftIcon, giftTitle, giftDescription and giftButton are found in the gift card layout; the
     * title and description ids must belong to TextViews, since GiftViewFactory casts them.
     */
    public static final int giftDescription = R.id.giftDescription;
    public static final int giftIcon = R.id.giftIcon;
    public static final int giftStub = R.id.giftStub;
    public static final int giftTitle = R.id.giftTitle;
    public static final int headingText = R.id.headingText;
    public static final int messageText = R.id.messageText;
    public static final int overlay = R.id.overlay;
    public static final int panel = R.id.panel;
    public static final int placeholder = R.id.placeholder;
    public static final int previewImage = R.id.previewImage;
    public static final int rateContainer = R.id.rateContainer;
    public static final int rateImage = R.id.rateImage;
    public static final int rateMessage = R.id.rateMessage;
    public static final int rateTitle = R.id.rateTitle;
    public static final int skipButton = R.id.skipButton;
    public static final int starContainer = R.id.starContainer;
    public static final int starFooter = R.id.starFooter;
    public static final int submitButton = R.id.submitButton;
    public static final int subtitleText = R.id.subtitleText;
    public static final int titleText = R.id.titleText;
}
