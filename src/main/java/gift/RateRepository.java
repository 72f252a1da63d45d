package gift;

import android.content.Context;

import app.gift.GiftConfig;
import app.gift.GiftResult;
import entity.GiftEntity;
import rate.RateSettings;

/**
 * The gifts and settings that the rate sheets use. The host app hands in its context once, with
 * init, and fills the gift list through getGiftSource.
 */
public class RateRepository {
    private static final RateRepository instance = new RateRepository();
    private final GiftResult giftSource = new GiftResult();
    private Context context;

    public static RateRepository getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public GiftResult getGiftSource() {
        return giftSource;
    }

    public GiftConfig getSettings() {
        return giftSource.getConfig("rate");
    }

    /** Opens the gift's store page. */
    public void openGift(GiftEntity gift) {
        RateSettings.openStore(context, gift.getName());
    }
}
