package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.ButtonStyler;
import util.DensityUtils;
import util.LocaleUtils;

/**
 * Dialog with an optional title, message, custom view and up to three text buttons, stacked
 * vertically in that order.
 */
public class MessageDialog extends BaseDialog {
    public static class DialogParams extends BaseDialogParams {
        public int titleColor;

        /**
         * Title, message and button sizes are applied as pixels (setTextSize unit 0), not as sp.
         */
        public int titleTextSize;

        public int messageColor;

        public float messageTextSize;

        public float buttonTextSize;

        public String title;

        public String message;

        public View contentView;

        public Drawable positiveBackground;
        public Drawable negativeBackground;
        public Drawable neutralBackground;

        public int positiveTextColor;
        public int negativeTextColor;
        public int neutralTextColor;

        public String positiveText;
        public String negativeText;
        public String neutralText;

        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener neutralListener;

        public Typeface buttonTypeface;
        public Typeface titleTypeface;

        /**
         * By default button labels are upper-cased and the dialog is cancelable.
         */
        public DialogParams() {
            this.allCaps = true;
            this.cancelable = true;
        }

        /**
         * Uses the usual 31-multiplier combination on top of the base hash; a null string or view
         * contributes 0.
         */
        @Override
        public int hashCode() {
            int f = (super.hashCode() * 31) + (this.message == null ? 0 : this.message.hashCode());
            return (((((((((((((((((((f * 31) + this.messageColor) * 31) + (this.negativeText == null ? 0 : this.negativeText.hashCode())) * 31) + (this.neutralText == null ? 0 : this.neutralText.hashCode())) * 31) + (this.contentView == null ? 0 : this.contentView.hashCode())) * 31) + this.negativeTextColor) * 31) + this.neutralTextColor) * 31) + (this.positiveText == null ? 0 : this.positiveText.hashCode())) * 31) + this.positiveTextColor) * 31) + (this.title == null ? 0 : this.title.hashCode())) * 31) + this.titleColor;
        }
    }

    public MessageDialog(Context context, DialogParams dialogParams) {
        super(context, dialogParams);
    }

    /**
     * Builds a full-width horizontal row, 36dp tall with an 8dp margin above and below. Buttons
     * are added negative, neutral, then positive, so the positive one lands nearest the end edge.
     */
    private void addButtons(Context context, final DialogParams dialogParams, LinearLayout linearLayout) {
        // Converts dp values to pixels; for example, 36dp at density 2.0 becomes 72px.
        int buttonHeight = DensityUtils.dp2px(getContext(), 36.0f);
        int buttonPadding = DensityUtils.dp2px(getContext(), 8.0f);
        int margin = DensityUtils.dp2px(getContext(), 8.0f);
        int minWidth = DensityUtils.dp2px(getContext(), 64.0f);
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(0);
        // Padding goes on the start side: the right side in RTL layouts, the left side otherwise.
        if (LocaleUtils.isRtl(context)) {
            linearLayout2.setPadding(0, 0, margin, 0);
        } else {
            linearLayout2.setPadding(margin, 0, 0, 0);
        }
        // Gravity.END | CENTER_VERTICAL, so the buttons pack toward the end edge, which follows
        // the layout direction.
        linearLayout2.setGravity(8388629);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, buttonHeight);
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        linearLayout.addView(linearLayout2, layoutParams);
        if (dialogParams.negativeText != null) {
            TextView textView = new TextView(context);
            textView.setTextColor(dialogParams.negativeTextColor);
            textView.setTextSize(0, dialogParams.buttonTextSize);
            textView.setText(dialogParams.negativeText);
            // toUpperCase() uses the default locale.
            textView.setText(dialogParams.allCaps ? dialogParams.negativeText.toUpperCase() : dialogParams.negativeText);
            textView.setSingleLine();
            textView.setGravity(17);
            if (dialogParams.buttonTypeface != null) {
                textView.setTypeface(dialogParams.buttonTypeface);
            }
            textView.setPadding(buttonPadding, 0, buttonPadding, 0);
            textView.setMinWidth(minWidth);
            ButtonStyler.setBackground(textView, dialogParams.negativeBackground);
            final DialogParams dialogParams2 = dialogParams;
            // When a listener is set, the dialog is not dismissed here and the listener must
            // dismiss it itself. -2 is DialogInterface.BUTTON_NEGATIVE.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    if (dialogParams2.negativeListener != null) {
                        dialogParams2.negativeListener.onClick(MessageDialog.this, -2);
                    } else {
                        MessageDialog.this.dismiss();
                    }
                }
            });
            // The button wraps its text width and fills the row height; setMinWidth keeps short
            // labels at least 64dp wide.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -1);
            layoutParams2.setMarginEnd(margin);
            linearLayout2.addView(textView, layoutParams2);
        }
        if (dialogParams.neutralText != null) {
            TextView textView2 = new TextView(context);
            textView2.setTextColor(dialogParams.neutralTextColor);
            textView2.setTextSize(0, dialogParams.buttonTextSize);
            textView2.setText(dialogParams.allCaps ? dialogParams.neutralText.toUpperCase() : dialogParams.neutralText);
            textView2.setSingleLine();
            if (dialogParams.buttonTypeface != null) {
                textView2.setTypeface(dialogParams.buttonTypeface);
            }
            textView2.setPadding(buttonPadding, 0, buttonPadding, 0);
            textView2.setMinWidth(minWidth);
            textView2.setGravity(17);
            ButtonStyler.setBackground(textView2, dialogParams.neutralBackground);
            final DialogParams dialogParams3 = dialogParams;
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    if (dialogParams3.neutralListener != null) {
                        // -3 is DialogInterface.BUTTON_NEUTRAL. The dismissal rule is the same as
                        // for the negative button.
                        dialogParams3.neutralListener.onClick(MessageDialog.this, -3);
                    } else {
                        MessageDialog.this.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -1);
            layoutParams3.setMarginEnd(margin);
            linearLayout2.addView(textView2, layoutParams3);
        }
        if (dialogParams.positiveText != null) {
            TextView textView3 = new TextView(context);
            textView3.setTextColor(dialogParams.positiveTextColor);
            textView3.setTextSize(0, dialogParams.buttonTextSize);
            textView3.setText(dialogParams.positiveText);
            textView3.setSingleLine();
            if (dialogParams.buttonTypeface != null) {
                textView3.setTypeface(dialogParams.buttonTypeface);
            }
            textView3.setText(dialogParams.allCaps ? dialogParams.positiveText.toUpperCase() : dialogParams.positiveText);
            textView3.setPadding(buttonPadding, 0, buttonPadding, 0);
            textView3.setGravity(17);
            textView3.setMinWidth(minWidth);
            ButtonStyler.setBackground(textView3, dialogParams.positiveBackground);
            final DialogParams dialogParams4 = dialogParams;
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    if (dialogParams4.positiveListener != null) {
                        // -1 is DialogInterface.BUTTON_POSITIVE. The dialog is dismissed here only
                        // when no listener is set.
                        dialogParams4.positiveListener.onClick(MessageDialog.this, -1);
                    } else {
                        MessageDialog.this.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -1);
            layoutParams4.setMarginEnd(margin);
            linearLayout2.addView(textView3, layoutParams4);
        }
    }

    /**
     * The custom view spans the full width with 24dp side and bottom margins, the same as the
     * message.
     */
    private void addCustomView(Context context, DialogParams dialogParams, LinearLayout linearLayout) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = DensityUtils.dp2px(context, 24.0f);
        layoutParams.rightMargin = DensityUtils.dp2px(context, 24.0f);
        layoutParams.bottomMargin = DensityUtils.dp2px(context, 24.0f);
        linearLayout.addView(dialogParams.contentView, layoutParams);
    }

    private void addMessage(Context context, DialogParams dialogParams, LinearLayout linearLayout) {
        TextView textView = new TextView(context);
        textView.setTextColor(dialogParams.messageColor);
        textView.setTextSize(0, dialogParams.messageTextSize);
        textView.setText(dialogParams.message);
        // Each line is 1.2 times the font's natural line height.
        textView.setLineSpacing(0.0f, 1.2f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = DensityUtils.dp2px(context, 24.0f);
        layoutParams.rightMargin = DensityUtils.dp2px(context, 24.0f);
        layoutParams.bottomMargin = DensityUtils.dp2px(context, 24.0f);
        linearLayout.addView(textView, layoutParams);
    }

    /**
     * Nothing is shown for a finishing activity. A dialog already held under this params' key is
     * shown again instead of creating a new one.
     */
    public static void showDialog(Activity activity, DialogParams dialogParams) {
        if (activity.isFinishing()) {
            return;
        }
        BaseDialog dialog = instances.get(dialogParams.getKey(activity));
        if (dialog == null) {
            dialog = new MessageDialog(activity, dialogParams);
        }
        dialog.show();
    }

    @Override // app.dialog2.BaseDialog
    protected View createContentView(Context context, BaseDialogParams dialogParams) {
        // The cast requires MessageDialog.DialogParams; any other params type throws
        // ClassCastException.
        DialogParams dialogParams2 = (DialogParams) dialogParams;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(dialogParams2.paddingLeft, dialogParams2.paddingTop, dialogParams2.paddingRight, dialogParams2.paddingBottom);
        // Each section is added only when its field is non-null, so an empty string still produces
        // a section.
        if (dialogParams2.title != null) {
            addTitle(context, dialogParams2, linearLayout);
        }
        if (dialogParams2.message != null) {
            addMessage(context, dialogParams2, linearLayout);
        }
        if (dialogParams2.contentView != null) {
            // A view can have only one parent. Without this detach, rebuilding the content with
            // the same params would make addView throw IllegalStateException.
            if (dialogParams2.contentView.getParent() != null) {
                ((ViewGroup) dialogParams2.contentView.getParent()).removeView(dialogParams2.contentView);
            }
            addCustomView(context, dialogParams2, linearLayout);
        }
        // The button row is left out entirely when all three labels are null.
        if (dialogParams2.positiveText != null || dialogParams2.negativeText != null || dialogParams2.neutralText != null) {
            addButtons(context, dialogParams2, linearLayout);
        }
        return linearLayout;
    }

    public void addTitle(Context context, DialogParams dialogParams, LinearLayout linearLayout) {
        TextView textView = new TextView(context);
        textView.setTextColor(dialogParams.titleColor);
        textView.setTextSize(0, dialogParams.titleTextSize);
        textView.setText(dialogParams.title);
        // The title is capped at two lines and start-aligned, with 24dp side margins and 20dp
        // below.
        textView.setMaxLines(2);
        if (dialogParams.titleTypeface != null) {
            textView.setTypeface(dialogParams.titleTypeface);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = layoutParams.leftMargin = DensityUtils.dp2px(context, 24.0f);
        layoutParams.bottomMargin = DensityUtils.dp2px(context, 20.0f);
        layoutParams.gravity = 8388611;
        linearLayout.addView(textView, layoutParams);
    }
}
