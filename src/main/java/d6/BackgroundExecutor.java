package d6;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's background thread: tasks run one after another, off the main thread. */
public class BackgroundExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundExecutor");
        thread.setDaemon(true);
        return thread;
    });

    public static ExecutorService getExecutor() {
        return executor;
    }
}
