/*
 * Tests TimeoutTrigger, a shared scheduler that runs a task after a delay, either through a given
 * Handler or on its own thread, and cancels by the id that schedule returns. Its timing follows
 * the main-looper clock that advance moves. settle gives the trigger's thread real time to hand
 * due work to the main looper, then runs that looper.
 */
package app.timeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TimeoutTriggerTest {

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the trigger's thread hand on what came due, then runs the main looper. */
    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runsTheTaskOnceAfterItsDelayOnTheGivenHandler() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        Handler main = new Handler(Looper.getMainLooper());
        TimeoutTrigger.getInstance().schedule(() -> {
            // The task has to run on the main looper, which is the looper of the handler it was
            // given.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            runs.incrementAndGet();
        }, 300, main);
        // At 200 of 300 ms the task is not yet due.
        advance(200);
        settle();
        assertEquals(0, runs.get());
        advance(100);
        // Polls for up to five real seconds, because the hand-off crosses threads.
        for (long end = System.currentTimeMillis() + 5000; runs.get() == 0 && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertEquals(1, runs.get());
        // A full second later the task has still run only once.
        advance(1000);
        settle();
        assertEquals(1, runs.get());
    }

    @Test
    public void runsOnTheTriggersThreadWithoutAHandlerAndNeverOnceCancelled() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        String[] thread = new String[1];
        AtomicInteger cancelledRuns = new AtomicInteger();
        // The id returned here is what cancel takes.
        int cancelled = TimeoutTrigger.getInstance().schedule(cancelledRuns::incrementAndGet, 200, null);
        TimeoutTrigger.getInstance().schedule(() -> {
            thread[0] = Thread.currentThread().getName();
            ran.countDown();
        }, 300, null);
        TimeoutTrigger.getInstance().cancel(cancelled);
        advance(300);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // With a null handler the task runs on the trigger's own thread.
        assertEquals("TimeoutTriggerThread", thread[0]);
        assertEquals(0, cancelledRuns.get());
    }

    @Test
    public void httpCloseTaskCutsOffAConnectionThatHangs() throws Exception {
        // The server accepts the connection and never answers.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://127.0.0.1:" + server.getLocalPort() + "/icon.png").openConnection();
            // The 10-second read timeout is longer than the join below waits, so only the close
            // task can end the read in time.
            connection.setReadTimeout(10000);
            Exception[] failure = new Exception[1];
            Thread reader = new Thread(() -> {
                try {
                    connection.getInputStream();
                } catch (Exception e) {
                    failure[0] = e;
                }
            });
            reader.start();
            try (Socket accepted = server.accept()) {
                // The request has been sent: the connection now waits for an answer.
                assertTrue(accepted.getInputStream().read() > 0);
                // 300 ms later HttpCloseTask cuts off the connection under the blocked reader,
                // whose getInputStream call then fails.
                TimeoutTrigger.getInstance().schedule(new HttpCloseTask(connection), 300, null);
                advance(300);
                // Waits at most 5 seconds; a reader still alive after that means the connection
                // was not cut.
                reader.join(5000);
                assertFalse("still hanging", reader.isAlive());
                assertNotNull(failure[0]);
            }
        }
    }
}
