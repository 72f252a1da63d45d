/*
 * Shows a bottom-anchored rating dialog whose body comes from a ContentFactory that showRate
 * chooses from the page's rate settings, the orientation and an optional gift item. The
 * constructor inflates the frame and fills the container through onConfigurationChanged. The
 * container calls that method again on configuration changes to rebuild the body for the new
 * orientation and re-color it by walking the view tree. A static instance holds the latest dialog
 * so dismissInstance can close it. The continue button and back key dismiss the dialog and then
 * post the caller's callback 50 ms later, while the close button only dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import content.ContentFactory;
import content.ContentWithRateFactory;
import content.PreviewContentFactory;
import content.SimpleContentFactory;

import com.lb.library.configuration.ConfigurationFrameLayout;

import stats.GiftEventLogger;

import entity.GiftEntity;
import gift.RateRepository;

import filter.RateOptions;

import java.util.LinkedList;

import rate.ColorIds;
import rate.DrawableIds;
import rate.LayoutIds;
import rate.RateSettings;
import rate.ThemeStyles;
import rate.ViewIds;

import util.AppLogger;
import util.ButtonStyler;
import util.DelayedRunner;
import util.DensityUtils;
import util.DisplayUtils;
import util.DrawableUtils;
import util.LocaleUtils;

import config.ConfigurationListener;

/**
 * @Description: 评分弹窗，从底部弹出的dialog
 */
public class SimpleRateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        DialogInterface.OnShowListener, ConfigurationListener {
    /**
     * Latest dialog made by showRate, cleared by dismissInstance and by onDismiss.
     */
    private static SimpleRateDialog instance;

    /**
     * Runs after the continue button or back key closes the dialog, or straight from showRate when
     * no dialog is shown; the close button never runs it.
     */
    private final Runnable callback;
    private final Activity activity;
    private final ContentFactory content;

    private final ConfigurationFrameLayout container;
    private final View placeholder;
    /**
     * Theme flag fixed at construction; it drives both the re-coloring of rebuilt content and the
     * window background picked in applyWindowStyle.
     */
    private boolean dark;

    public SimpleRateDialog(Activity activity, boolean isDark, Runnable callback, ContentFactory provider) {
        super(activity, ThemeStyles.rateDialog);
        this.callback = callback;
        this.dark = isDark;
        this.activity = activity;
        this.content = provider;
        setContentView(LayoutIds.simpleRateDialog);
        placeholder = findViewById(ViewIds.placeholder);
        container = findViewById(ViewIds.contentContainer);
        container.setOnConfigurationChangeListener(this);
        // Fills the container once now, so the dialog has content before any configuration
        // callback arrives.
        onConfigurationChanged(activity.getResources().getConfiguration());
        findViewById(ViewIds.closeButton).setOnClickListener(this);
        findViewById(ViewIds.continueButton).setOnClickListener(this);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    /**
     * 动态修改指定view的主题
     */
    private void applyThemeToViews(ViewGroup rootView, boolean dark) {
        // Breadth-first walk: each ViewGroup is queued and its direct children are styled as they
        // are seen, so every view under rootView with a non-zero id passes through
        // applyThemeToView.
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

    /**
     * Maps a view id to its light or dark style; ids not listed keep whatever the layout gave
     * them, and the TextView casts rely on those ids being text views.
     */
    private void applyThemeToView(View view, int id, boolean dark) {
        if (id == ViewIds.dialogFrame || id == ViewIds.contentFrame) {
            view.setBackgroundResource(dark ? DrawableIds.frameDark : DrawableIds.frameLight);
        } else if (id == ViewIds.panel) {
            view.setBackgroundColor(dark ? 0x1A000000 : 0xFFFFFFFF);
        } else if (id == ViewIds.messageText) {
            ((TextView) view).setTextColor(dark ? 0xFFFFFFFF : 0xFF000000);
        } else if (id == ViewIds.closeButton || id == ViewIds.continueButton) {
            ((TextView) view).setTextColor(dark ? 0xFFFFFFFF : 0xFF000000);
            Drawable drawable = DrawableUtils.createPressedDrawable(0, dark ? 0x33FFFFFF : 0x1A000000);
            ButtonStyler.setBackground(view, drawable);
        } else if (id == ViewIds.divider) {
            view.setBackgroundColor(dark ? 0x26FFFFFF : 0x1A000000);
        } else if (id == ViewIds.overlay) {
            view.setBackgroundColor(dark ? 0xFFF1F1F1 : 0x99000000);
        } else if (id == ViewIds.titleText || id == ViewIds.subtitleText || id == ViewIds.headingText) {
            int resId = dark ? ColorIds.primaryTextDark : ColorIds.primaryTextLight;
            int textColor = LocaleUtils.getColor(view.getContext(), resId);
            ((TextView) view).setTextColor(textColor);
        } else if (id == ViewIds.descriptionText || id == ViewIds.detailText) {
            int resId = dark ? ColorIds.secondaryTextDark : ColorIds.secondaryTextLight;
            int textColor = LocaleUtils.getColor(view.getContext(), resId);
            ((TextView) view).setTextColor(textColor);
        } else if (id == ViewIds.actionButton || id == ViewIds.downloadButton) {
            // The 40 dp corner radius is converted to pixels for the view's screen before the
            // pressed background is built.
            int cornerRadius = DensityUtils.dp2px(view.getContext(), 40f);
            int colorId = dark ? ColorIds.buttonDark : ColorIds.buttonLight;
            Drawable drawable = DrawableUtils.createRoundedPressedDrawable(LocaleUtils.getColor(view.getContext(), colorId), 0x26FFFFFF, cornerRadius);
            ButtonStyler.setBackground(view, drawable);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Old content is removed first so repeated configuration changes never stack bodies in the
        // container.
        container.removeAllViews();
        // 提供内容
        View contentView = content.createView(DisplayUtils.isLandscape(newConfig));
        // 非空则添加，空则显示占位视图
        if (contentView != null) {
            container.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            // Theming starts from the container's parent, so views beside the container under the
            // same parent are styled along with the new body.
            applyThemeToViews((ViewGroup) container.getParent(), dark);
        }
        // With a null body the placeholder becomes visible and the container stays empty.
        ButtonStyler.setVisible(placeholder, contentView == null);
    }

    /**
     * The finally block clears the reference even when dismiss throws, so a failed dismissal never
     * leaves a dialog held.
     */
    public static void dismissInstance() {
        try {
            if (instance != null) {
                instance.dismiss();
            }
        } catch (Exception e) {
            AppLogger.logError("RateDialog", e);
        } finally {
            instance = null;
        }
    }

    public static void showRate(Activity activity, String pageKey, boolean isDark, boolean isLandscape, Runnable callback) {
        ContentFactory provider = null;
        // No dialog is shown when rating is switched off or the activity is null or finishing; the
        // callback runs at once so the caller's flow continues.
        if (!GiftEventLogger.isRateEnabled() || activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        boolean triggerRate = RateSettings.getInstance().canShowRate(pageKey);
        // A gift item is picked only in landscape; in portrait it is always null, which rules out
        // both gift-based factories.
        GiftEntity giftItem = isLandscape ? RateRepository.getInstance().getGiftSource().pick(new RateOptions(true)) : null;
        // Example: canShowRate true with a picked gift gives rate-plus-gift content, true without
        // a gift gives simple content, false with a gift gives a gift preview, and false in
        // portrait leaves provider null.
        if (triggerRate) {
            provider = giftItem != null ? new ContentWithRateFactory(activity, pageKey, giftItem)
                    : new SimpleContentFactory(activity, pageKey);
        } else {
            // When the rate prompt is not due, the show is still recorded for this page key.
            RateSettings.getInstance().recordShow(pageKey);
            if (giftItem != null) {
                provider = new PreviewContentFactory(activity, giftItem);
            }
        }
        // Without a provider nothing is shown and the callback runs immediately, the same as the
        // early return.
        if (provider != null) {
            instance = new SimpleRateDialog(activity, isDark, callback, provider);
            instance.show();
        } else if (callback != null) {
            callback.run();
        }
    }

    private void runCallbackDelayed() {
        // The callback is posted 50 ms later through DelayedRunner instead of running inside the
        // click or back handler that dismissed the dialog.
        DelayedRunner.getInstance().postDelayed(this::runCallback, 50);
    }

    private void runCallback() {
        if (callback != null) {
            callback.run();
        }
    }

    private void applyWindowStyle(Window window) {
        // The transparent background is replaced at the end by the themed sheet drawable; the
        // attributes set in between anchor a full-width, content-high window to the bottom with
        // 0.6 dim and no window animation.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.horizontalMargin = 0;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0.6f;
        layoutParams.windowAnimations = 0;
        window.setAttributes(layoutParams);
        int resId = dark ? DrawableIds.bottomSheetDark : DrawableIds.bottomSheetLight;
        window.setBackgroundDrawableResource(resId);
    }

    @Override
    public void onBackPressed() {
        // Back acts like the continue button: dismiss, then the delayed callback.
        dismiss();
        runCallbackDelayed();
    }

    @Override
    public void onClick(View v) {
        if (ViewIds.continueButton == v.getId()) {
            dismiss();
            runCallbackDelayed();
        } else if (ViewIds.closeButton == v.getId()) {
            // Close dismisses without running the callback.
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Logged on every dismissal path: either button, the back key, or dismissInstance.
        GiftEventLogger.onRateDialogDismissed();
        // Clears the static reference however the dialog was closed, unless a later showRate
        // replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        GiftEventLogger.onRateDialogShown();
    }

    @Override
    public void show() {
        // Window styling is applied only after super.show(); a null window skips it.
        super.show();
        if (getWindow() != null) {
            applyWindowStyle(getWindow());
        }
    }
}
