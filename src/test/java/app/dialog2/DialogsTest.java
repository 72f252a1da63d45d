/*
 * Tests the progress dialog and the message dialog: which dialog stays held, how its views are
 * laid out, and when showing again reuses it. content returns the single view placed in the
 * dialog's content frame, and text reads the text of a TextView child by its index.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Each test gets its own set-up activity, built when the test instance is created.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static View content(Dialog dialog) {
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String text(ViewGroup parent, int index) {
        return ((TextView) parent.getChildAt(index)).getText().toString();
    }

    @Test
    public void keepsOneProgressDialogThatBackDoesNotClose() {
        // Calling with false and then true gives two dialogs. The second replaces the first, which
        // stops showing, and it has the wider progress bar.
        ProgressDialog.showProgress(activity, false);
        Dialog loading = ShadowDialog.getLatestDialog();
        ProgressDialog.showProgress(activity, true);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
        assertTrue(progress.isShowing());
        assertTrue(((ProgressBar) content(loading)).getLayoutParams().width < ((ProgressBar) content(progress)).getLayoutParams().width);

        // Back does not close the progress dialog, and dismissForActivity closes it only for the
        // activity that showed it.
        progress.onBackPressed();
        ProgressDialog.dismissForActivity(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(progress.isShowing());
        ProgressDialog.dismissForActivity(activity);
        assertFalse(progress.isShowing());

        ProgressDialog.showProgress(activity, true);
        // dismissAll closes the held dialog no matter which activity showed it.
        ProgressDialog.dismissAll();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showsTitleMessageViewAndButtonsInOrder() {
        List<Integer> clicks = new ArrayList<>();
        MessageDialog.DialogParams params = new MessageDialog.DialogParams();
        params.title = "Delete song";
        params.message = "It goes for good.";
        params.contentView = new View(activity);
        params.positiveText = "Delete";
        params.negativeText = "Cancel";
        params.neutralText = "Later";
        params.positiveListener = (dialog, which) -> clicks.add(which);
        params.neutralListener = (dialog, which) -> clicks.add(which);
        MessageDialog.showDialog(activity, params);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The root lays out the title, message, custom view and button row as children 0 to 3.
        LinearLayout root = (LinearLayout) content(dialog);
        assertEquals("Delete song", text(root, 0));
        assertEquals("It goes for good.", text(root, 1));
        assertSame(params.contentView, root.getChildAt(2));
        ViewGroup buttons = (ViewGroup) root.getChildAt(3);
        // Button texts are upper-cased by default and run negative, neutral, positive from the
        // left; the next test sets allCaps false and keeps "Ok" as given.
        assertEquals("CANCEL", text(buttons, 0));
        assertEquals("LATER", text(buttons, 1));
        assertEquals("DELETE", text(buttons, 2));

        buttons.getChildAt(2).performClick();
        buttons.getChildAt(1).performClick();
        // Positive passes -1 and neutral passes -3, the DialogInterface BUTTON_POSITIVE and
        // BUTTON_NEUTRAL values, and neither closes the dialog. The negative button has no
        // listener set, and it does close the dialog.
        assertEquals(List.of(-1, -3), clicks);
        assertTrue(dialog.isShowing());
        buttons.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameParamsOnTheSameActivityReuseTheHeldDialog() {
        MessageDialog.DialogParams params = new MessageDialog.DialogParams();
        params.positiveText = "Ok";
        params.allCaps = false;
        params.cancelable = false;
        MessageDialog.showDialog(activity, params);
        Dialog first = ShadowDialog.getLatestDialog();
        // With only a positive button, the button row is the root's first child.
        assertEquals("Ok", text((ViewGroup) ((ViewGroup) content(first)).getChildAt(0), 0));
        first.hide();
        // A dialog that is not cancelable, hidden and then sent back, stays held, so the next show
        // with the same params reuses it and shows it again.
        first.onBackPressed();

        MessageDialog.showDialog(activity, params);
        assertSame(first, ShadowDialog.getLatestDialog());
        assertTrue(first.isShowing());

        first.dismiss();
        // Once dismissed, the held dialog is dropped and a new one is built.
        MessageDialog.showDialog(activity, params);
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }
}
