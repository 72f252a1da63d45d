package rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import prefs.RatePrefs;

/** 评分设置：哪些页面该请求评分，以及打开应用商店 */
public class RateSettings {
    private static final RateSettings instance = new RateSettings();

    public static RateSettings getInstance() {
        return instance;
    }

    /** A page is due once recordShow has counted it before, unless the user rated high. */
    public boolean canShowRate(String pageKey) {
        return !RatePrefs.isRatedHigh() && RatePrefs.getShowCount(pageKey) > 0;
    }

    public void recordShow(String pageKey) {
        RatePrefs.setShowCount(pageKey, RatePrefs.getShowCount(pageKey) + 1);
    }

    /** Opens the store page of this app. */
    public void openStore(Context context) {
        openStore(context, context.getPackageName());
    }

    /** Opens the store page of a package: the store app, or its web page when no app answers. */
    public static void openStore(Context context, String packageName) {
        try {
            startView(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            startView(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    private static void startView(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
