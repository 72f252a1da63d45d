/*
 * Inflates a gift card with no parent and fills it from one gift: its icon loaded by URL, title
 * and description set, and a button that opens the gift's store page through RateRepository.
 */
package render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import entity.GiftEntity;
import gift.RateRepository;
import preload.GiftResourcePreloader;
import rate.LayoutIds;
import rate.ViewIds;

/** 礼物卡片：图标、标题、描述，按钮打开礼物 */
public class GiftViewFactory {
    private final Context context;
    private final GiftEntity gift;

    private GiftViewFactory(Context context, GiftEntity gift) {
        this.context = context;
        this.gift = gift;
    }

    public static GiftViewFactory create(Context context, GiftEntity gift) {
        return new GiftViewFactory(context, gift);
    }

    /** One card serves every screen type. */
    public View createView(int screenType) {
        View card = LayoutInflater.from(context).inflate(LayoutIds.giftCard, null);
        // Uses the icon URL, where the preview uses the preview URL; a null URL leaves the image
        // untouched, and an uncached one appears only after its download succeeds.
        GiftResourcePreloader.loadIcon(card.findViewById(ViewIds.giftIcon), gift.getIconUrl());
        ((TextView) card.findViewById(ViewIds.giftTitle)).setText(gift.getTitle());
        ((TextView) card.findViewById(ViewIds.giftDescription)).setText(gift.getDescription());
        card.findViewById(ViewIds.giftButton).setOnClickListener(v -> RateRepository.getInstance().openGift(gift));
        return card;
    }
}
