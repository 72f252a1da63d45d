/*
 * Builds a simple dialog from a parameter object by stacking views top to bottom in a vertical
 * LinearLayout: an optional title, an optional message, an optional caller-supplied view, and an
 * optional row of up to three text buttons. Each part appears only when its field in DialogParams
 * is non-null. createContentView decides which parts to add and in what order, and hands each part
 * to its own add method. Each button click either goes to the caller's listener or, if there is
 * none, dismisses the dialog. showDialog reuses a dialog that BaseDialog's instances map already
 * holds under the params' key for that activity, or builds a new one.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.ButtonStyler;
import util.DensityUtils;
import util.LocaleUtils;

public class MessageDialog extends BaseDialog {
    /**
     * Plain settings read once by createContentView. A null text field drops its whole part:
     * title, message or button. Color ints left unset stay 0, which setTextColor renders as fully
     * transparent text.
     */
    public static class DialogParams extends BaseDialogParams {
        public int titleColor;

        /**
         * Title, message and button sizes are applied as pixels (COMPLEX_UNIT_PX), not as sp.
         */
        public int titleTextSize;

        public int messageColor;

        /**
         * Applied as pixels, like the title size, so callers must convert from sp or dp first.
         */
        public float messageTextSize;

        /**
         * One size is shared by all three buttons.
         */
        public float buttonTextSize;

        public String title;

        public String message;

        /**
         * If this view is already attached somewhere, it is detached from its current parent when
         * the content is built.
         */
        public View contentView;

        /**
         * Passed to ButtonStyler as they are; a null background is left to ButtonStyler to handle.
         */
        public Drawable positiveBackground;
        public Drawable negativeBackground;
        public Drawable neutralBackground;

        public int positiveTextColor;
        public int negativeTextColor;
        public int neutralTextColor;

        /**
         * A null text leaves its button out. When allCaps is set, the text is shown upper-cased.
         */
        public String positiveText;
        public String negativeText;
        public String neutralText;

        /**
         * A null listener makes its button dismiss the dialog on click.
         */
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener neutralListener;

        /**
         * A null typeface keeps the TextView default.
         */
        public Typeface buttonTypeface;
        public Typeface titleTypeface;

        /**
         * allCaps and cancelable are inherited fields, and both default to true here.
         */
        public DialogParams() {
            this.allCaps = true;
            this.cancelable = true;
        }

        @Override
        public int hashCode() {
            // Folds the superclass hash, then message, colors, button texts, content view and
            // title into one value, using a multiplier of 31 and 0 for each null. The sizes,
            // typefaces, backgrounds and listeners are not part of it.
            int f = (super.hashCode() * 31) + (this.message == null ? 0 : this.message.hashCode());
            return (((((((((((((((((((f * 31) + this.messageColor) * 31) + (this.negativeText == null ? 0 : this.negativeText.hashCode())) * 31) + (this.neutralText == null ? 0 : this.neutralText.hashCode())) * 31) + (this.contentView == null ? 0 : this.contentView.hashCode())) * 31) + this.negativeTextColor) * 31) + this.neutralTextColor) * 31) + (this.positiveText == null ? 0 : this.positiveText.hashCode())) * 31) + this.positiveTextColor) * 31) + (this.title == null ? 0 : this.title.hashCode())) * 31) + this.titleColor;
        }
    }

    public MessageDialog(Context context, DialogParams dialogParams) {
        super(context, dialogParams);
    }

    /**
     * Adds a horizontal row of TextView buttons, each of which wraps its text, to the bottom of
     * the layout. Buttons are added in the order negative, neutral, positive. Because of END
     * gravity, in a left-to-right layout they read left to right in that order, with the positive
     * button nearest the end edge.
     */
    private void addButtons(Context context, final DialogParams dialogParams, LinearLayout linearLayout) {
        // All sizes are set in dp and converted to pixels for this screen. For example, 36dp is
        // 72px at a density factor of 2.
        int buttonHeight = DensityUtils.dp2px(getContext(), 36.0f);
        int buttonPadding = DensityUtils.dp2px(getContext(), 8.0f);
        int margin = DensityUtils.dp2px(getContext(), 8.0f);
        int minWidth = DensityUtils.dp2px(getContext(), 64.0f);
        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // The 8dp padding goes on the row's start side: the right side in right-to-left locales,
        // the left side otherwise.
        if (LocaleUtils.isRtl(context)) {
            buttonRow.setPadding(0, 0, margin, 0);
        } else {
            buttonRow.setPadding(margin, 0, 0, 0);
        }
        // The buttons pack toward the end edge, which follows the layout direction.
        buttonRow.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // The row fills the width at a fixed 36dp height, with 8dp above and below it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        linearLayout.addView(buttonRow, layoutParams);
        if (dialogParams.negativeText != null) {
            TextView negativeButton = new TextView(context);
            negativeButton.setTextColor(dialogParams.negativeTextColor);
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogParams.buttonTextSize);
            // toUpperCase() with no argument uses the device's default locale.
            negativeButton.setText(dialogParams.allCaps ? dialogParams.negativeText.toUpperCase() : dialogParams.negativeText);
            negativeButton.setSingleLine();
            negativeButton.setGravity(Gravity.CENTER);
            if (dialogParams.buttonTypeface != null) {
                negativeButton.setTypeface(dialogParams.buttonTypeface);
            }
            negativeButton.setPadding(buttonPadding, 0, buttonPadding, 0);
            negativeButton.setMinWidth(minWidth);
            ButtonStyler.setBackground(negativeButton, dialogParams.negativeBackground);
            // When a listener is set, the dialog is not dismissed here and the listener must
            // dismiss it itself.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    if (dialogParams.negativeListener != null) {
                        dialogParams.negativeListener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        MessageDialog.this.dismiss();
                    }
                }
            });
            // Each button fills the row's height and is as wide as its text, but at least 64dp.
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Every button gets an end margin, so even the last button stays 8dp clear of the
            // row's end edge.
            buttonParams.setMarginEnd(margin);
            buttonRow.addView(negativeButton, buttonParams);
        }
        // When present, it sits between the negative and positive buttons.
        if (dialogParams.neutralText != null) {
            TextView neutralButton = new TextView(context);
            neutralButton.setTextColor(dialogParams.neutralTextColor);
            neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogParams.buttonTextSize);
            neutralButton.setText(dialogParams.allCaps ? dialogParams.neutralText.toUpperCase() : dialogParams.neutralText);
            neutralButton.setSingleLine();
            if (dialogParams.buttonTypeface != null) {
                neutralButton.setTypeface(dialogParams.buttonTypeface);
            }
            neutralButton.setPadding(buttonPadding, 0, buttonPadding, 0);
            neutralButton.setMinWidth(minWidth);
            neutralButton.setGravity(Gravity.CENTER);
            ButtonStyler.setBackground(neutralButton, dialogParams.neutralBackground);
            neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    if (dialogParams.neutralListener != null) {
                        // The dismissal rule is the same as for the negative button.
                        dialogParams.neutralListener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEUTRAL);
                    } else {
                        MessageDialog.this.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            buttonParams.setMarginEnd(margin);
            buttonRow.addView(neutralButton, buttonParams);
        }
        // Added last, so it ends up nearest the end edge of the row.
        if (dialogParams.positiveText != null) {
            TextView positiveButton = new TextView(context);
            positiveButton.setTextColor(dialogParams.positiveTextColor);
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogParams.buttonTextSize);
            positiveButton.setSingleLine();
            if (dialogParams.buttonTypeface != null) {
                positiveButton.setTypeface(dialogParams.buttonTypeface);
            }
            positiveButton.setText(dialogParams.allCaps ? dialogParams.positiveText.toUpperCase() : dialogParams.positiveText);
            positiveButton.setPadding(buttonPadding, 0, buttonPadding, 0);
            positiveButton.setGravity(Gravity.CENTER);
            positiveButton.setMinWidth(minWidth);
            ButtonStyler.setBackground(positiveButton, dialogParams.positiveBackground);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    if (dialogParams.positiveListener != null) {
                        // The dialog is dismissed here only when no listener is set.
                        dialogParams.positiveListener.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        MessageDialog.this.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            buttonParams.setMarginEnd(margin);
            buttonRow.addView(positiveButton, buttonParams);
        }
    }

    /**
     * Gives the caller's view the full width, with 24dp on each side and below and no top margin,
     * matching the message's margins.
     */
    private void addCustomView(Context context, DialogParams dialogParams, LinearLayout linearLayout) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = DensityUtils.dp2px(context, 24.0f);
        layoutParams.rightMargin = DensityUtils.dp2px(context, 24.0f);
        layoutParams.bottomMargin = DensityUtils.dp2px(context, 24.0f);
        linearLayout.addView(dialogParams.contentView, layoutParams);
    }

    /**
     * Message text is not limited to a number of lines. The 1.2 multiplier widens the spacing
     * between lines by 20%.
     */
    private void addMessage(Context context, DialogParams dialogParams, LinearLayout linearLayout) {
        TextView textView = new TextView(context);
        textView.setTextColor(dialogParams.messageColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogParams.messageTextSize);
        textView.setText(dialogParams.message);
        textView.setLineSpacing(0.0f, 1.2f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = DensityUtils.dp2px(context, 24.0f);
        layoutParams.rightMargin = DensityUtils.dp2px(context, 24.0f);
        layoutParams.bottomMargin = DensityUtils.dp2px(context, 24.0f);
        linearLayout.addView(textView, layoutParams);
    }

    /**
     * Does nothing while the activity is finishing, because a dialog needs a live activity window
     * to attach to.
     */
    public static void showDialog(Activity activity, DialogParams dialogParams) {
        if (activity.isFinishing()) {
            return;
        }
        // Reuses a dialog stored under this activity's key if there is one. Otherwise it builds a
        // fresh MessageDialog from these params.
        BaseDialog dialog = instances.get(dialogParams.getKey(activity));
        if (dialog == null) {
            dialog = new MessageDialog(activity, dialogParams);
        }
        dialog.show();
    }

    @Override // app.dialog2.BaseDialog
    protected View createContentView(Context context, BaseDialogParams dialogParams) {
        DialogParams params = (DialogParams) dialogParams;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
        if (params.title != null) {
            addTitle(context, params, linearLayout);
        }
        if (params.message != null) {
            addMessage(context, params, linearLayout);
        }
        if (params.contentView != null) {
            // Android rejects addView for a view that still has a parent, so reusing the same
            // contentView in a second dialog would throw without this removal.
            if (params.contentView.getParent() != null) {
                ((ViewGroup) params.contentView.getParent()).removeView(params.contentView);
            }
            addCustomView(context, params, linearLayout);
        }
        // The button row is built only if at least one of the three texts is set, so a dialog with
        // no button texts has no row at all.
        if (params.positiveText != null || params.negativeText != null || params.neutralText != null) {
            addButtons(context, params, linearLayout);
        }
        return linearLayout;
    }

    /**
     * The title wraps its text width and is kept to the start side. It may take up to two lines
     * and has a 20dp gap below it.
     */
    public void addTitle(Context context, DialogParams dialogParams, LinearLayout linearLayout) {
        TextView textView = new TextView(context);
        textView.setTextColor(dialogParams.titleColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogParams.titleTextSize);
        textView.setText(dialogParams.title);
        textView.setMaxLines(2);
        if (dialogParams.titleTypeface != null) {
            textView.setTypeface(dialogParams.titleTypeface);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = layoutParams.leftMargin = DensityUtils.dp2px(context, 24.0f);
        layoutParams.bottomMargin = DensityUtils.dp2px(context, 20.0f);
        layoutParams.gravity = Gravity.START;
        linearLayout.addView(textView, layoutParams);
    }
}
