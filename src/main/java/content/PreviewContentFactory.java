/*
 * Inflates the gift preview layout with no parent and fills it from the gift, so each createView
 * call returns a new, unattached view for the caller to place.
 */
package content;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import entity.GiftEntity;
import gift.RateRepository;
import preload.GiftResourcePreloader;
import rate.LayoutIds;
import rate.ViewIds;

/** The gift's preview: its image, title and description, and a button that opens it. */
public class PreviewContentFactory implements ContentFactory {
    private final Activity activity;
    private final GiftEntity gift;

    public PreviewContentFactory(Activity activity, GiftEntity gift) {
        this.activity = activity;
        this.gift = gift;
    }

    @Override
    public View createView(boolean landscape) {
        View view = LayoutInflater.from(activity).inflate(LayoutIds.giftPreview, null);
        // The image comes from the preview URL, not the icon URL; loadIcon shows it at once when
        // cached, otherwise it appears only after a successful download off the main thread.
        GiftResourcePreloader.loadIcon(view.findViewById(ViewIds.previewImage), gift.getPreviewUrl());
        ((TextView) view.findViewById(ViewIds.headingText)).setText(gift.getTitle());
        ((TextView) view.findViewById(ViewIds.detailText)).setText(gift.getDescription());
        view.findViewById(ViewIds.downloadButton).setOnClickListener(v -> RateRepository.getInstance().openGift(gift));
        return view;
    }
}
