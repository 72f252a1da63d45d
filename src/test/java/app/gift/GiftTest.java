/*
 * Tests the gift source in RateRepository against a local HTTP server that answers every path with
 * the same PNG and logs each path it is asked for. setUp loads two gifts, "one" and "two", whose
 * icon and preview URLs point at that server. preload and drainBackground wait until the
 * background executor's work, and the main-looper callbacks it posted, have run, so the tests can
 * then read the cached state and the request log.
 */
package app.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog.SimpleRateDialog;
import app.dialog.StarRateDialog;
import app.gift.dialog.GiftDisplayDialog;
import d6.BackgroundExecutor;
import entity.GiftEntity;
import filter.RateOptions;
import gift.RateRepository;
import rate.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    /**
     * Synchronized because the server's handler threads add to it while the test thread reads it.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private Application app;
    private Activity activity;
    private GiftResult gifts;

    @Before
    public void setUp() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/rate_face1.png"));
        // Port 0 lets the system pick a free loopback port, which gift reads back to build its
        // URLs.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            // Every path gets status 200 and the same PNG bytes, so any icon or preview download
            // succeeds.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateRepository.getInstance().init(app);
        gifts = RateRepository.getInstance().getGiftSource();
        // Copying from an empty result resets the shared source before the two test gifts are
        // added.
        gifts.copyFrom(new GiftResult());
        gifts.getGifts().add(gift("one"));
        gifts.getGifts().add(gift("two"));
    }

    @After
    public void tearDown() throws Exception {
        // Lets pending downloads finish before the server stops.
        drainBackground();
        server.stop(0);
    }

    private GiftEntity gift(String name) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
        // A gift's package name is "com.example." plus its key, and its icon and preview are
        // served at "/key.png" and "/key-preview.png".
        return new GiftEntity("com.example." + name, name + " title", name + " description",
                url + ".png", url + "-preview.png", true, false);
    }

    private static void drainBackground() throws Exception {
        // Waits for an empty task submitted after the pending work, then runs whatever that work
        // posted to the main looper.
        BackgroundExecutor.getExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void preload() throws Exception {
        gifts.preloadGifts();
        drainBackground();
    }

    private String startedStorePage() {
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void preloadsTheIconsAndTheFirstPreview() throws Exception {
        // Before any preload no gift is cached, so pick returns null.
        assertNull(gifts.pick(new RateOptions(true)));
        preload();
        List<String> fetched = new ArrayList<>(requests);
        Collections.sort(fetched);
        // Sorted because downloads can finish in any order: both icons are fetched, but only the
        // first gift's preview.
        assertEquals(List.of("/one-preview.png", "/one.png", "/two.png"), fetched);
        assertTrue(gifts.getGifts().get(1).isCached());
        assertSame(gifts.getGifts().get(0), gifts.pick(new RateOptions(true)));

        // A second preload makes no new request, so the count stays at three.
        preload();
        assertEquals(3, requests.size());
    }

    @Test
    public void countsEnablesCopiesAndClearsAsItsCommentsSay() {
        assertEquals(8, new GiftResult().getConfigs().size());
        assertEquals(2, gifts.countAvailable());
        // setGiftEnabled returns whether a gift with that package name was found.
        assertTrue(gifts.setGiftEnabled("com.example.one", false));
        assertFalse(gifts.setGiftEnabled("com.example.none", false));
        assertEquals(1, gifts.countAvailable());
        // With "one" disabled, pick falls through to "two"; this test never preloads, so picking
        // with false succeeds without a cached gift.
        assertEquals("com.example.two", gifts.pick(new RateOptions(false)).getName());

        GiftResult copy = new GiftResult();
        copy.copyFrom(gifts);
        // copyFrom shares the same config and gift objects rather than copying them.
        assertSame(gifts.getConfig("rate"), copy.getConfig("rate"));
        assertSame(gifts.getGifts().get(0), copy.getGifts().get(0));
        // Clearing the copy leaves the source's own list at two gifts.
        copy.clear();
        assertNull(copy.getConfig("rate"));
        assertTrue(copy.isEmpty());
        assertEquals("an empty list reports 6", 6, copy.countAvailable());
        assertEquals(2, gifts.getGifts().size());
    }

    @Test
    public void theStarSheetShowsTheCachedGiftAndATapOpensIt() throws Exception {
        preload();
        // Shown after preload, the star sheet carries the first gift's card, and tapping the
        // card's parent opens that gift's store page.
        StarRateDialog.showRate(activity, null, false, true, true, true);
        TextView title = ShadowDialog.getLatestDialog().findViewById(ViewIds.giftTitle);
        assertEquals("one title", title.getText().toString());
        ((View) title.getParent()).performClick();
        assertEquals("market://details?id=com.example.one", startedStorePage());
        StarRateDialog.dismissInstance();

        // With the settings disabled, the same call shows no gift card.
        RateRepository.getInstance().getSettings().setEnabled(false);
        StarRateDialog.showRate(activity, null, false, true, true, true);
        assertNull(ShadowDialog.getLatestDialog().findViewById(ViewIds.giftTitle));
    }

    @Test
    public void theSimpleSheetShowsTheGiftInLandscape() throws Exception {
        preload();
        // In landscape the simple sheet for a page not yet due shows only the gift, titled in
        // headingText, with no rate title.
        SimpleRateDialog.showRate(activity, "player", true, true, null);
        Dialog preview = ShadowDialog.getLatestDialog();
        TextView heading = preview.findViewById(ViewIds.headingText);
        assertEquals("one title", heading.getText().toString());
        assertNull(preview.findViewById(ViewIds.titleText));
        preview.findViewById(ViewIds.downloadButton).performClick();
        assertEquals("market://details?id=com.example.one", startedStorePage());
        SimpleRateDialog.dismissInstance();

        // The page was recorded, so it is now due: the rate prompt and the gift, side by side.
        SimpleRateDialog.showRate(activity, "player", true, true, null);
        Dialog both = ShadowDialog.getLatestDialog();
        assertNotNull(both.findViewById(ViewIds.contentFrame));
        assertNotNull(both.findViewById(ViewIds.titleText));
        assertNotNull(both.findViewById(ViewIds.headingText));
    }

    @Test
    public void theGiftDialogShowsTheCardAndRunsOnCloseOnce() throws Exception {
        int[] closes = new int[1];
        // The close callback counts how many times onClose runs.
        GiftDisplayDialog.showGiftDialog(activity, gifts.getGifts().get(1), () -> closes[0]++);
        assertTrue(GiftDisplayDialog.isDialogShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(ViewIds.giftTitle);
        assertEquals("two title", title.getText().toString());
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        // The window width is 90% of the screen width, truncated to an int.
        assertEquals((int) (screenWidth * 0.9f), dialog.getWindow().getAttributes().width);

        // dismissCurrent runs onClose once, after the background and main-looper work has drained.
        GiftDisplayDialog.dismissCurrent();
        drainBackground();
        assertFalse(GiftDisplayDialog.isDialogShowing());
        assertEquals(1, closes[0]);

        GiftDisplayDialog.showGiftDialog(activity, gifts.getGifts().get(1), () -> closes[0]++);
        // Dismissing the dialog directly also runs onClose once, which brings the count to 2.
        ShadowDialog.getLatestDialog().dismiss();
        drainBackground();
        assertFalse(GiftDisplayDialog.isDialogShowing());
        assertEquals(2, closes[0]);
    }
}
