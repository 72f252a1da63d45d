package content;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import app.dialog.SimpleRateDialog;
import prefs.RatePrefs;
import rate.LayoutIds;
import rate.RateSettings;
import rate.ViewIds;
import stats.GiftEventLogger;

/** The rate prompt: its button rates the app on the store, as 4 or 5 stars do, and closes the sheet. */
public class SimpleContentFactory implements ContentFactory {
    private final Activity activity;

    /** pageKey names the page that asks; the prompt is the same on every page. */
    public SimpleContentFactory(Activity activity, String pageKey) {
        this.activity = activity;
    }

    @Override
    public View createView(boolean landscape) {
        View view = LayoutInflater.from(activity).inflate(LayoutIds.rateContent, null);
        view.findViewById(ViewIds.actionButton).setOnClickListener(v -> {
            RatePrefs.setRatedHigh(true);
            GiftEventLogger.onRatedPositive();
            GiftEventLogger.setShowAgain(false);
            RateSettings.getInstance().openStore(activity);
            SimpleRateDialog.dismissInstance();
        });
        return view;
    }
}
