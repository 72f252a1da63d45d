/*
 * Shows a bottom-anchored star rating dialog whose layout follows the current orientation and may
 * carry a gift item below the stars. setupViews inflates the portrait or landscape layout and
 * wraps the star row in a StarRatingView, which reports picks back through onStarSelected. It then
 * inflates and binds the gift stub and re-colors the tree. setupViews runs again whenever
 * onConfigurationChanged or onWindowFocusChanged finds that the orientation has flipped. A pick of
 * the fourth or fifth star opens the store and closes the dialog at once, while a lower pick
 * enables the submit button. Each closing path posts a (rated, skipped) result to the
 * ResultListener 50 ms after dismissal.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.library.configuration.ConfigurationLinearLayout;

import java.util.LinkedList;

import prefs.RatePrefs;
import anim.Interpolations;
import stats.GiftEventLogger;
import entity.GiftEntity;
import gift.RateRepository;
import preload.GiftResourcePreloader;
import filter.RateOptions;

import rate.ColorIds;
import rate.DrawableIds;
import rate.LayoutIds;
import rate.RateSettings;
import rate.StringIds;
import rate.ThemeStyles;
import rate.ViewIds;

import util.AppLogger;
import util.ButtonStyler;
import util.ColorMath;
import util.DelayedRunner;
import util.DensityUtils;
import util.DisplayUtils;
import util.DrawableUtils;
import util.FeedbackUtils;
import util.LocaleUtils;

import config.ConfigurationListener;

public class StarRateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        StarRatingView.StarSelectedListener, DialogInterface.OnShowListener, ConfigurationListener {
    /**
     * Latest dialog from showRate; dismissInstance, dismissForActivity and onDismiss clear it.
     */
    private static StarRateDialog instance;

    private final Activity activity;
    private final ResultListener listener;
    /**
     * Face drawables indexed by star index, so star index i shows emojiIds[i], for 0 to 4.
     */
    private final int[] emojiIds = new int[]{
            DrawableIds.rateFace1,
            DrawableIds.rateFace2,
            DrawableIds.rateFace3,
            DrawableIds.rateFace4,
            DrawableIds.rateFace5};
    /**
     * True only when the caller asked for an extra item and the repository settings are enabled.
     */
    private final boolean hasExtra;
    /**
     * Picked once in the constructor and reused across layout rebuilds, so a rotation keeps the
     * same gift; null when hasExtra is false or nothing was picked.
     */
    private final GiftEntity extraItem;
    /**
     * Passed negated to setShowAgain on a low rating, so when set, a low rating turns off showing
     * the prompt again.
     */
    private final boolean skipRate;

    /**
     * These view fields are reassigned on every setupViews call, so they always point into the
     * current layout.
     */
    private StarRatingView starView;
    private ImageView ratingImage;
    private TextView submitButton;
    private ScaleAnimation scaleAnimation;
    /**
     * Orientation of the inflated layout, compared with the new orientation to decide whether a
     * rebuild is needed.
     */
    private boolean landscape;
    /**
     * Picks the dark theming and the dark window background.
     */
    private boolean dark;

    public StarRateDialog(Activity activity, ResultListener listener, boolean dark, boolean showExtra, boolean allowSkipRate) {
        super(activity, ThemeStyles.rateDialog);
        this.listener = listener;
        this.activity = activity;
        this.dark = dark;
        this.hasExtra = showExtra && RateRepository.getInstance().getSettings().isEnabled();
        this.skipRate = allowSkipRate;
        this.extraItem = this.hasExtra ? RateRepository.getInstance().getGiftSource().pick(new RateOptions(true)) : null;
        // Read before setupViews so the first inflation already uses the matching layout.
        this.landscape = DisplayUtils.isLandscape(activity.getResources().getConfiguration());
        setupViews(dark);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    /**
     * 动态修改指定view的主题
     */
    private void applyThemeToViews(ViewGroup rootView, boolean dark) {
        // Breadth-first walk over rootView; each view with a non-zero id goes to applyThemeToView,
        // and nested groups are queued so the gift views deep inside are reached.
        LinkedList<ViewGroup> queue = new LinkedList<>();
        queue.add(rootView);
        while (!queue.isEmpty()) {
            ViewGroup parent = queue.remove(0);
            if (parent.getId() != 0) {
                applyThemeToView(parent, parent.getId(), dark);
            }
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = parent.getChildAt(i);
                if (view.getId() != 0) {
                    applyThemeToView(view, view.getId(), dark);
                }
                if (view instanceof ViewGroup) {
                    queue.add((ViewGroup) view);
                }
            }
        }
    }

    private void applyThemeToView(View view, int id, boolean dark) {
        // GradientDrawable radii run top-left, top-right, bottom-right, bottom-left as x,y pairs,
        // so the badge rounds only its top-left corner by 10 dp in landscape and only its
        // top-right in portrait.
        if (id == ViewIds.badge) {
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setColor(dark ? 0x1AFFFFFF : 0x1A000000);
            int cornerRadius = DensityUtils.dp2px(view.getContext(), 10f);
            if (landscape) {
                float[] cornerRadii = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, 0, 0};
                bgDrawable.setCornerRadii(cornerRadii);
            } else {
                float[] cornerRadii = new float[]{0, 0, cornerRadius, cornerRadius, 0, 0, 0, 0};
                bgDrawable.setCornerRadii(cornerRadii);
            }
            ButtonStyler.setBackground(view, bgDrawable);
            ((TextView) view).setTextColor(dark ? 0x66FFFFFF : 0xFFFFFFFF);
        } else if (id == ViewIds.giftDescription) {
            int textColor = LocaleUtils.getColor(view.getContext(), !dark ? ColorIds.secondaryTextLight : ColorIds.secondaryTextDark);
            ((TextView) view).setTextColor(textColor);
        } else if (id == ViewIds.giftTitle) {
            int textColor = LocaleUtils.getColor(view.getContext(), !dark ? ColorIds.primaryTextLight : ColorIds.primaryTextDark);
            ((TextView) view).setTextColor(textColor);
        } else if (id == ViewIds.giftButton) {
            int cornerRadius = DensityUtils.dp2px(view.getContext(), 40f);
            Drawable bgDrawable = DrawableUtils.createRoundedPressedDrawable(
                    LocaleUtils.getColor(view.getContext(), dark ? ColorIds.buttonDark : ColorIds.buttonLight),
                    0x26FFFFFF, cornerRadius);
            ButtonStyler.setBackground(view, bgDrawable);
        } else if (id == ViewIds.rateTitle) {
            int textColor = LocaleUtils.getColor(view.getContext(), dark ? ColorIds.primaryTextDark : ColorIds.primaryTextLight);
            ((TextView) view).setTextColor(textColor);
        } else if (id == ViewIds.rateMessage) {
            int textColor = LocaleUtils.getColor(view.getContext(), !dark ? ColorIds.secondaryTextLight : ColorIds.secondaryTextDark);
            ((TextView) view).setTextColor(textColor);
        } else if (id == ViewIds.submitButton || id == ViewIds.skipButton) {
            // The submit and skip buttons share one rounded 8 dp pressed background and a text
            // color pair whose second color has lower alpha.
            int cornerRadius = DensityUtils.dp2px(activity, 8f);
            Drawable bgDrawable = DrawableUtils.createRoundedPressedDrawable(dark ? 0x1AFFFFFF : 0xFFEEEEEE, dark ? 0x1AFFFFFF : 0x1A000000, cornerRadius);
            ButtonStyler.setBackground(view, bgDrawable);
            ((TextView) view).setTextColor(dark ? ColorMath.createTextColors(0xFFFFFFFF, 0x80FFFFFF) : ColorMath.createTextColors(0xFF4D4D4D, 0x604D4D4D));
        }
    }

    private Animation getBounceAnimation() {
        if (scaleAnimation == null) {
            // Created once and reused for every pick; it scales about the image center over 300
            // ms.
            scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // Inputs below 0.5 go through fraction over 0 to 0.5 and lerp from 1.0 to 0.5;
                    // the rest go through fraction over 0.5 to 1 and lerp from 0.5 to 1, so the
                    // two segments meet at 0.5.
                    if (input < 0.5f) {
                        float progress = Interpolations.fraction(0f, 0.5f, input);
                        return Interpolations.lerp(1.0f, 0.5f, progress);
                    }
                    float progress = Interpolations.fraction(0.5f, 1f, input);
                    return Interpolations.lerp(0.5f, 1f, progress);
                }
            });
            scaleAnimation.setDuration(300);
        }
        return scaleAnimation;
    }

    public static void dismissInstance() {
        try {
            if (instance != null) {
                instance.dismiss();
            }
        } catch (Exception e) {
            AppLogger.logError("RateDialog", e);
        } finally {
            // Clears the reference even when dismiss throws.
            instance = null;
        }
    }

    public static void dismissForActivity(Activity activity) {
        try {
            // Only a dialog built for this exact activity is dismissed; if dismiss throws, the
            // assignment after it is skipped and the reference stays set.
            if (instance != null && instance.activity == activity) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {
            AppLogger.logError("RateDialog", e);
        }
    }

    private void bindExtraItem(GiftEntity extraItem, View extraHolder) {
        ImageView icon = (ImageView) extraHolder.findViewById(ViewIds.giftIcon);
        TextView title = (TextView) extraHolder.findViewById(ViewIds.giftTitle);
        TextView desc = (TextView) extraHolder.findViewById(ViewIds.giftDescription);
        GiftResourcePreloader.loadIcon(icon, extraItem.getIconUrl());
        title.setText(extraItem.getTitle());
        desc.setText(extraItem.getDescription());
        // Stores the gift on the holder under the giftIcon key; onClick reads that tag back to
        // tell a gift click apart from the two buttons.
        extraHolder.setTag(ViewIds.giftIcon, extraItem);
        extraHolder.setOnClickListener(this);
    }

    public static void showRate(Activity activity, ResultListener listener, boolean dark, boolean portraitLayout, boolean showExtra, boolean allowSkipRate) {
        // A null or finishing activity shows nothing, and the listener is then never called.
        if (activity != null && !activity.isFinishing()) {
            instance = new StarRateDialog(activity, listener, dark, showExtra, allowSkipRate);
            instance.show();
        }
    }

    @Override
    public void onStarSelected(int index) {
        if (AppLogger.debug) {
            Log.i("RateDialog", "onRate index:" + index);
        }
        // 默认使用最后一个表情
        int resId = emojiIds[emojiIds.length - 1];
        // index 为选中星星的下标，从0开始
        if (index >= 0) {
            // The modulo keeps the index in range: index 2 shows rateFace3, and an index of 5
            // would wrap to rateFace1.
            resId = emojiIds[index % emojiIds.length];
        }
        ratingImage.setImageResource(resId);
        ratingImage.startAnimation(getBounceAnimation());
        submitButton.setEnabled(true);
        Context context = getContext();
        // Indexes 3 and 4, the fourth and fifth stars, count as a high rating: it is stored, the
        // store is opened, and the dialog closes reporting rated=true, skipped=false. A lower pick
        // leaves the dialog open with submit enabled.
        if (index >= 3) {
            RatePrefs.setRatedHigh(true);
            GiftEventLogger.onRatedPositive();
            GiftEventLogger.setShowAgain(false);
            RateSettings.getInstance().openStore(context);
            dismiss();
            notifyListenerDelayed(true, false);
        }
    }

    /**
     * 配置变更回调
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean landscape = DisplayUtils.isLandscape(newConfig);
        if (AppLogger.debug) {
            Log.e("RateDialog", "onViewConfigurationChanged landscape:" + landscape);
        }
        // The rebuild happens only on a real change, because setupViews calls this method itself
        // and by then this.landscape already matches. A rebuild creates a fresh StarRatingView, so
        // any pick is cleared and submit is disabled again.
        if (this.landscape != landscape) {
            this.landscape = landscape;
            setupViews(dark);
        }
    }

    /**
     * Back and skip report (false, true); submit and a high star report (true, false).
     */
    public interface ResultListener {
        void onResult(boolean rated, boolean skipped);
    }

    @Override
    public void onBackPressed() {
        dismiss();
        notifyListenerDelayed(false, true);
    }

    @Override
    public void onClick(View v) {
        if (ViewIds.skipButton == v.getId()) {
            // Negative feedback is recorded on skip only when a star was picked; a skip with no
            // pick just closes.
            if (starView.getSelectedIndex() >= 0) {
                FeedbackUtils.showToast(getContext(), StringIds.feedbackThanks);
                RatePrefs.setRatedHigh(false);
                GiftEventLogger.onRatedNegative();
                GiftEventLogger.setShowAgain(!skipRate);
            }
            dismiss();
            notifyListenerDelayed(false, true);
        } else if (ViewIds.submitButton == v.getId()) {
            // Submit is enabled only after a pick, and picks of index 3 or more close the dialog
            // at once, so reaching here means a pick of three stars or fewer.
            FeedbackUtils.showToast(getContext(), StringIds.feedbackThanks);
            RatePrefs.setRatedHigh(false);
            GiftEventLogger.onRatedNegative();
            GiftEventLogger.setShowAgain(!skipRate);
            dismiss();
            notifyListenerDelayed(true, false);
        } else {
            // Any other click comes from the gift holder, whose tag under giftIcon holds the
            // GiftEntity set in bindExtraItem.
            Object obj = v.getTag(ViewIds.giftIcon);
            if (obj instanceof GiftEntity) {
                GiftEntity item = (GiftEntity) obj;
                RateRepository.getInstance().openGift(item);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        GiftEventLogger.onRateDialogDismissed();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        GiftEventLogger.onRateDialogShown();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && activity != null) {
            // Reads the activity's own orientation whenever the dialog regains focus, as a second
            // trigger for the same rebuild as onConfigurationChanged.
            boolean landscape = DisplayUtils.isLandscapeActivity(activity);
            if (AppLogger.debug) {
                Log.e("RateDialog", "onWindowFocusChanged landscape:" + landscape);
            }
            if (this.landscape != landscape) {
                this.landscape = landscape;
                setupViews(dark);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            applyWindowStyle(getWindow());
        }
    }

    private void notifyListener(boolean rated, boolean skipped) {
        if (listener != null) {
            listener.onResult(rated, skipped);
        }
    }

    private void notifyListenerDelayed(boolean rated, boolean skipped) {
        // The result is posted 50 ms after dismiss() instead of being delivered inside the handler
        // that closed the dialog.
        DelayedRunner.getInstance().postDelayed(() -> notifyListener(rated, skipped), 50);
    }

    private void setupViews(boolean dark) {
        int layout = landscape ? LayoutIds.starRateDialogLand : LayoutIds.starRateDialog;
        // setContentView replaces the whole tree, so every view below is looked up again.
        setContentView(layout);
        ratingImage = findViewById(ViewIds.rateImage);
        // 初始化星标动画控制
        starView = new StarRatingView(findViewById(ViewIds.starContainer));
        starView.setListener(this);
        submitButton = findViewById(ViewIds.submitButton);
        TextView skipButton = findViewById(ViewIds.skipButton);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        ConfigurationLinearLayout container = findViewById(ViewIds.rateContainer);
        container.setOnConfigurationChangeListener(this);
        // Syncs with the current orientation; if it differs, setupViews runs again from inside
        // this call.
        onConfigurationChanged(activity.getResources().getConfiguration());
        if (extraItem != null) {
            ViewStub stub = findViewById(ViewIds.giftStub);
            // A stub that is already replaced by its layout, for example by a nested setupViews
            // run, is skipped.
            if (stub != null && stub.getParent() != null) {
                View extraHolder = stub.inflate();
                if (extraHolder != null) {
                    // 赋值
                    bindExtraItem(extraItem, extraHolder);
                }
            }
        }
        // Theming runs after the gift stub is inflated, so the gift views are colored too.
        applyThemeToViews(container, dark);
    }

    private void applyWindowStyle(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.horizontalMargin = 0;
        layoutParams.dimAmount = 0.6f;
        layoutParams.windowAnimations = 0;
        window.setAttributes(layoutParams);
        // Chooses the sheet background from the theme flag fixed at construction.
        int resourceId = dark ? DrawableIds.starSheetDark : DrawableIds.starSheetLight;
        window.setBackgroundDrawableResource(resourceId);
    }
}
