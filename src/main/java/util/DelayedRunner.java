package util;

import android.os.Handler;
import android.os.Looper;

/** Runs tasks on the main thread after a delay. */
public class DelayedRunner {
    private static final DelayedRunner instance = new DelayedRunner();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DelayedRunner getInstance() {
        return instance;
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
