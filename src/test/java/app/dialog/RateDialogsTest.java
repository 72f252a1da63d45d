/*
 * Robolectric tests that drive the star and simple rate sheets through taps, back presses and
 * configuration changes, then check the recorded callbacks, the latest toast, the started store
 * intent and the stored rating flags. Each test gets a fresh activity, with the rate repository
 * bound to the test application first. idle advances the main looper so that delayed dismissals
 * take effect before the checks run.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gift.RateRepository;
import prefs.RatePrefs;
import rate.DrawableIds;
import rate.RateSettings;
import rate.ViewIds;
import stats.GiftEventLogger;

@RunWith(RobolectricTestRunner.class)
public class RateDialogsTest {
    /**
     * Each star-sheet callback appends "rated,skipped", so the list keeps the order and count of
     * callbacks across every sheet shown in one test.
     */
    private final List<String> results = new ArrayList<>();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RateRepository.getInstance().init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog showStars(boolean dark) {
        // Only the dark flag changes between tests; the other flags stay fixed, and the sheet is
        // read back as the latest shown dialog.
        StarRateDialog.showRate(activity, (rated, skipped) -> results.add(rated + "," + skipped), dark, true, false, true);
        return ShadowDialog.getLatestDialog();
    }

    private static void tapStar(Dialog dialog, int index) {
        ViewGroup stars = dialog.findViewById(ViewIds.starContainer);
        // Child index 0 is the first star, so index 3 taps the fourth star.
        stars.getChildAt(index).performClick();
    }

    private static void idle() {
        // Sixty milliseconds of main-looper time lets posted or delayed work, such as a dismissal,
        // run before the test checks the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
    }

    private String startedStorePage() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Returns null when no activity was started, so a test can assert that no store page
        // opened.
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void fourOrFiveStarsOpenTheStoreAndReportRated() {
        Dialog dialog = showStars(false);
        // The container holds one child besides the five stars, which is why one is subtracted.
        assertEquals(5, ((ViewGroup) dialog.findViewById(ViewIds.starContainer)).getChildCount() - 1);
        // Four stars count as a high rating: the sheet closes, the store opens, and the rate flow
        // is switched off afterwards.
        tapStar(dialog, 3);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), startedStorePage());
        assertEquals(List.of("true,false"), results);
        assertTrue(RatePrefs.isRatedHigh());
        assertFalse(GiftEventLogger.isRateEnabled());
    }

    @Test
    public void oneToThreeStarsShowAFaceAndEnableSubmit() {
        Dialog dialog = showStars(true);
        View submit = dialog.findViewById(ViewIds.submitButton);
        // Submit stays disabled until a star is chosen.
        assertFalse(submit.isEnabled());
        tapStar(dialog, 1);
        ImageView face = dialog.findViewById(ViewIds.rateImage);
        // Two stars show the second face drawable, and the sheet stays open without starting the
        // store.
        assertEquals(DrawableIds.rateFace2, shadowOf(face.getDrawable()).getCreatedFromResId());
        assertTrue(submit.isEnabled());
        assertTrue(dialog.isShowing());
        assertNull(startedStorePage());

        // Submitting a low rating closes the sheet with a thanks toast. The callback still reports
        // rated true, but the high-rating flag stays unset.
        submit.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("true,false"), results);
        assertEquals(app.getString(rate.StringIds.feedbackThanks), ShadowToast.getTextOfLatestToast());
        assertFalse(RatePrefs.isRatedHigh());
    }

    @Test
    public void skipAfterAStarRecordsALowRatingAndBackOnlyCloses() {
        Dialog dialog = showStars(false);
        // One star followed by skip reports rated false and skipped true.
        tapStar(dialog, 0);
        dialog.findViewById(ViewIds.skipButton).performClick();
        idle();
        assertEquals(List.of("false,true"), results);
        assertEquals(app.getString(rate.StringIds.feedbackThanks), ShadowToast.getTextOfLatestToast());
        // Skip was allowed, so the user is not asked again.
        assertFalse(GiftEventLogger.isRateEnabled());

        // Turns the flow back on so that the second sheet can be shown at all.
        GiftEventLogger.setShowAgain(true);
        Dialog second = showStars(false);
        // Back closes the sheet and reports the same "false,true" as skip, but unlike skip it
        // leaves the rate flow enabled.
        second.onBackPressed();
        idle();
        assertFalse(second.isShowing());
        assertEquals(List.of("false,true", "false,true"), results);
        assertTrue(GiftEventLogger.isRateEnabled());
    }

    @Test
    public void rotationRebuildsTheStarSheet() {
        Dialog dialog = showStars(false);
        tapStar(dialog, 2);
        View portrait = dialog.findViewById(ViewIds.rateContainer);
        // Switches the resource qualifiers to landscape, so the dispatched configuration differs
        // from the one the sheet was built with.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = activity.getResources().getConfiguration();
        portrait.dispatchConfigurationChanged(landscape);

        View rebuilt = dialog.findViewById(ViewIds.rateContainer);
        // The sheet replaced its container, and the star chosen before rotation is lost, so submit
        // is disabled again.
        assertNotSame(portrait, rebuilt);
        assertFalse(dialog.findViewById(ViewIds.submitButton).isEnabled());
        // The same configuration again changes nothing.
        rebuilt.dispatchConfigurationChanged(landscape);
        assertEquals(rebuilt, dialog.findViewById(ViewIds.rateContainer));

        // Dismissing for a different activity leaves this sheet open; only the activity that
        // showed it closes it.
        StarRateDialog.dismissForActivity(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(dialog.isShowing());
        StarRateDialog.dismissForActivity(activity);
        assertFalse(dialog.isShowing());
    }

    /**
     * Counts how many times the simple sheet's callback runs during one test.
     */
    private int runs;

    private Dialog showSimple(String page, boolean landscape) {
        // Clearing the recorded dialogs makes getLatestDialog return null when this call shows
        // nothing.
        ShadowDialog.reset();
        SimpleRateDialog.showRate(activity, page, false, landscape, () -> runs++);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aPageIsDueForTheRatePromptOnceItWasSeenBefore() {
        assertFalse(RateSettings.getInstance().canShowRate("songs"));
        assertNull(showSimple("songs", false));
        assertEquals("not due: the callback runs at once", 1, runs);

        // The first call recorded the page, so this call shows the sheet and holds back the
        // callback until the sheet closes.
        Dialog dialog = showSimple("songs", false);
        assertNotNull(dialog.findViewById(ViewIds.titleText));
        assertEquals(1, runs);
        // Continue closes the sheet and runs the callback.
        dialog.findViewById(ViewIds.continueButton).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, runs);

        dialog = showSimple("songs", false);
        // The close button dismisses the sheet without running the callback, so runs stays at 2.
        dialog.findViewById(ViewIds.closeButton).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, runs);

        dialog = showSimple("songs", false);
        // Back runs the callback, unlike the close button.
        dialog.onBackPressed();
        idle();
        assertEquals(3, runs);

        dialog = showSimple("songs", false);
        // The action button closes the sheet at once, with no idle needed, and opens the store;
        // after that the page is no longer due.
        dialog.findViewById(ViewIds.actionButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), startedStorePage());
        assertFalse(RateSettings.getInstance().canShowRate("songs"));
    }

    @Test
    public void aSheetShownOverAnotherKeepsItsPlaceAndEachClosesItself() {
        // Records the page up front so every showSimple below shows a sheet.
        RateSettings.getInstance().recordShow("songs");
        Dialog older = showSimple("songs", false);
        Dialog newer = showSimple("songs", false);
        older.dismiss();
        idle();
        // The older sheet was dismissed on its own, so the held instance is still the newer one,
        // and dismissInstance closes it.
        SimpleRateDialog.dismissInstance();
        assertFalse(newer.isShowing());

        older = showSimple("songs", false);
        newer = showSimple("songs", false);
        newer.findViewById(ViewIds.closeButton).performClick();
        // Closing the newer sheet first must not stop the older sheet's close button from closing
        // the older sheet.
        older.findViewById(ViewIds.closeButton).performClick();
        assertFalse(older.isShowing());

        // The star sheet follows the same rules for direct dismissal and for back presses in
        // reverse order.
        older = showStars(false);
        newer = showStars(false);
        older.dismiss();
        idle();
        StarRateDialog.dismissInstance();
        assertFalse(newer.isShowing());

        older = showStars(false);
        newer = showStars(false);
        newer.onBackPressed();
        older.onBackPressed();
        assertFalse(older.isShowing());
    }

    @Test
    public void theRateFlowTurnedOffOrAFinishingActivityRunsTheCallbackAtOnce() {
        RateSettings.getInstance().recordShow("songs");
        // With the flow off, no sheet is shown and the callback runs at once.
        GiftEventLogger.setShowAgain(false);
        assertNull(showSimple("songs", false));
        assertEquals(1, runs);

        GiftEventLogger.setShowAgain(true);
        // A finishing activity also gets no sheet, even with the flow on.
        activity.finish();
        assertNull(showSimple("songs", false));
        assertEquals(2, runs);
    }
}
