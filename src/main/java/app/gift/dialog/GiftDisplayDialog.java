/*
 * Shows one gift in a dialog and keeps the dialog it tracks in a static field, so other code can
 * ask whether it is showing or close it. showGiftDialog builds the dialog, shows it and logs the
 * event. The content view comes from a GiftViewFactory and is rebuilt whenever the container
 * reports a configuration change. After show, the window is set to 90% of the screen width.
 * runCloseCallback clears the close callback after running it, so dismissCurrent followed by
 * onDismiss runs the callback once.
 */
package app.gift.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lb.library.configuration.ConfigurationFrameLayout;

import config.ConfigurationListener;
import entity.GiftEntity;
import exposure.GiftExposureTracker;
import render.GiftViewFactory;
import rate.DrawableIds;
import stats.GiftEventLogger;
import util.AppLogger;
import util.DisplayUtils;

/** 礼物展示对话框 - 管理礼物弹窗的显示和生命周期 */
public class GiftDisplayDialog extends Dialog
        implements DialogInterface.OnDismissListener, ConfigurationListener, DialogInterface.OnShowListener {

    /**
     * Set by showGiftDialog, or by onShow when empty; cleared by dismissCurrent or by onDismiss
     * for the same dialog.
     */
    private static GiftDisplayDialog sInstance;
    private Runnable onCloseCallback;

    private final GiftViewFactory viewFactory;
    private final ConfigurationFrameLayout container;

    public GiftDisplayDialog(Context context, GiftEntity gift, Runnable onClose) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.onCloseCallback = onClose;
        this.viewFactory = GiftViewFactory.create(context, gift);
        this.container = new ConfigurationFrameLayout(context);
        this.container.setOnConfigurationChangeListener(this);

        // Builds the first content before setContentView, along the same path that later
        // configuration changes take.
        onConfigurationChanged(context.getResources().getConfiguration());
        setContentView(container);
        setOnDismissListener(this);
        setOnShowListener(this);

        GiftExposureTracker.trackExposure(context, 0, 0);
    }

    /** 关闭当前显示的对话框 */
    public static void dismissCurrent() {
        GiftDisplayDialog instance = sInstance;
        if (instance != null) {
            // The callback runs before dismiss, so onDismiss later finds it cleared and does not
            // run it a second time.
            instance.runCloseCallback();
            try {
                // If dismiss throws, the exception is printed and this path leaves sInstance set.
                sInstance.dismiss();
                sInstance = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void runCloseCallback() {
        Runnable callback = this.onCloseCallback;
        if (callback != null) {
            callback.run();
            this.onCloseCallback = null;
        }
    }

    /**
     * Any exception while checking is reported as not showing.
     */
    public static boolean isDialogShowing() {
        try {
            GiftDisplayDialog instance = sInstance;
            return instance != null && instance.isShowing();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Called from show after super.show; the dialog is 90% of the screen width, its height wraps
     * the content, and the screen behind is dimmed by half.
     */
    private void applyWindowStyle(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        float widthPercent = 0.9f;
        params.width = DisplayUtils.widthPercent(getContext(), widthPercent);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.horizontalMargin = 0;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(DrawableIds.dialogBackground);
    }

    /** 显示礼物对话框 */
    public static void showGiftDialog(Context context, GiftEntity gift, Runnable onClose) {
        if (context == null) return;
        try {
            // Overwrites any earlier reference without dismissing that earlier dialog.
            sInstance = new GiftDisplayDialog(context, gift, onClose);
            sInstance.show();
            GiftEventLogger.logEvent(1);
        } catch (Exception e) {
            AppLogger.logError("GiftDisplayDialog", e);
            if (onClose != null) {
                onClose.run();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // With no window, the content is not rebuilt and the width is not changed.
        if (getWindow() == null) return;

        // Content is rebuilt for the new screen type rather than reused.
        container.removeAllViews();
        View contentView = viewFactory.createView(DisplayUtils.getScreenType(config));
        container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            float widthPercent = 0.9f;
            // Width is recomputed from the new configuration rather than the context's current
            // one, still at 90%.
            params.width = DisplayUtils.widthPercentForConfig(getContext(), config, widthPercent);
            window.setAttributes(params);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        GiftEventLogger.logDismiss();
        // Clears the static reference on every dismissal path, not only through dismissCurrent,
        // unless a later dialog replaced it.
        if (sInstance == this) {
            sInstance = null;
        }
        runCloseCallback();
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            applyWindowStyle(getWindow());
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        GiftEventLogger.logShow();
        // Fills the field only when it is empty, so a dialog shown without showGiftDialog can
        // still be found by dismissCurrent and isDialogShowing.
        if (sInstance == null) {
            sInstance = this;
        }
    }
}
