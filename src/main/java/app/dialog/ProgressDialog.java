package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import rate.LayoutIds;
import rate.ThemeStyles;

import util.AppLogger;

/**
 * @Description: 自定义进度对话框
 */
public class ProgressDialog extends Dialog implements DialogInterface.OnDismissListener {
    /**
     * Only ever set to null in this class; showProgress tracks its dialog in pendingDialog.
     */
    private static ProgressDialog dialog;
    private static ProgressDialog pendingDialog;

    public ProgressDialog(Context context, int layoutId, boolean fullWidth) {
        super(context, ThemeStyles.progressDialog);
        setContentView(layoutId);
        if (fullWidth) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 找到dialog背景色调，并设置为透明
            attributes.dimAmount = 0.0f;
            // 设置自定义样式
            getWindow().setAttributes(attributes);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A dismissal of the held dialog, including one made elsewhere, runs dismissAll so both
        // static references are cleared.
        setOnDismissListener(this);
    }

    /**
     * Each dismiss has its own try, so a failure on one still lets the other run, and both fields
     * end up null either way.
     */
    public static void dismissAll() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            AppLogger.logError("CustomProgressDialog", e);
        }
        dialog = null;

        try {
            if (pendingDialog != null) {
                pendingDialog.dismiss();
            }
        } catch (Exception e) {
            AppLogger.logError("CustomProgressDialog", e);
        }
        pendingDialog = null;
    }

    public static void dismissForActivity(Activity activity) {
        try {
            // Matches the activity under the dialog's theme wrapper, so only a dialog created with
            // this exact activity is dismissed; a field stays set if its dismiss throws.
            if (dialog != null && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            AppLogger.logError("CustomProgressDialog", e);
        }
        try {
            if (pendingDialog != null && ((ContextWrapper) pendingDialog.getContext()).getBaseContext() == activity) {
                pendingDialog.dismiss();
                pendingDialog = null;
            }
        } catch (Exception e) {
            AppLogger.logError("CustomProgressDialog", e);
        }
    }

    public static void showProgress(Context context, boolean shouldProgress) {
        // At most one progress dialog is kept: any earlier one is dismissed before the new one is
        // built.
        dismissAll();
        pendingDialog = new ProgressDialog(context, shouldProgress ? LayoutIds.progressDialog : LayoutIds.loadingDialog, true);
        // The context must be an Activity or the cast throws. For a finishing activity the dialog
        // is built but not shown, and it stays in pendingDialog until the next dismissAll.
        if (context != null && !((Activity) context).isFinishing()) {
            pendingDialog.show();
        }
    }

    /**
     * A replaced dialog's dismissal arrives later, through the looper, and leaves the newer dialog.
     */
    @Override
    public void onDismiss(DialogInterface dismissed) {
        if (dismissed == pendingDialog) {
            dismissAll();
        }
    }
}
