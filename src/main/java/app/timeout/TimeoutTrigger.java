/*
 * Runs tasks after a delay on one background HandlerThread, created on first use. schedule wraps
 * each task, along with an optional target Handler, in a message whose what field is a fresh id,
 * and returns that id. cancel removes pending messages that carry that id. When the delay ends,
 * the background handler either posts the task to the given Handler or runs it on its own thread,
 * logging any exception.
 */
package app.timeout;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.atomic.AtomicInteger;

import util.AppLogger;

/** 超时触发器 - 支持调度延迟任务并在HandlerThread中执行 */
public class TimeoutTrigger {

    private static volatile TimeoutTrigger instance;

    private volatile Handler handler;
    private final Object lock = new Object();
    /**
     * The first id is 1001 because incrementAndGet runs before the value is used. cancel ignores
     * ids of 0 or below.
     */
    private final AtomicInteger idCounter = new AtomicInteger(1000);

    private TimeoutTrigger() {}

    /** 获取单例实例 */
    public static TimeoutTrigger getInstance() {
        if (instance == null) {
            synchronized (TimeoutTrigger.class) {
                if (instance == null) {
                    instance = new TimeoutTrigger();
                }
            }
        }
        return instance;
    }

    private Handler getHandler() {
        // Double-checked locking on the volatile field makes concurrent first calls share one
        // HandlerThread.
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread("TimeoutTriggerThread", Process.THREAD_PRIORITY_BACKGROUND);
                    thread.start();
                    handler = new TimeoutHandler(thread.getLooper());
                }
            }
        }
        return handler;
    }

    /** 调度延迟任务 */
    public int schedule(Runnable task, long delayMillis, Handler taskHandler) {
        int id = idCounter.incrementAndGet();
        Handler h = getHandler();
        Message msg = h.obtainMessage(id, new TimeoutTask(task, taskHandler));
        h.sendMessageDelayed(msg, delayMillis);
        return id;
    }

    /** 取消任务 */
    public void cancel(int taskId) {
        // Only tasks still waiting are removed; once a task has been posted to its target Handler,
        // it can no longer be cancelled here.
        if (taskId > 0) {
            Handler h = getHandler();
            h.removeMessages(taskId);
        }
    }

    /** 超时任务包装类 */
    private static final class TimeoutTask {
        private final Runnable runnable;
        private final Handler handler;

        public TimeoutTask(Runnable runnable, Handler handler) {
            this.runnable = runnable;
            this.handler = handler;
        }
    }

    /** 超时处理器 */
    private static class TimeoutHandler extends Handler {

        public TimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            if (!(obj instanceof TimeoutTask)) return;
            TimeoutTask task = (TimeoutTask) obj;
            try {
                if (task.handler != null) {
                    // Exceptions from a posted runnable happen later on the target thread, outside
                    // this try block.
                    task.handler.post(task.runnable);
                } else {
                    task.runnable.run();
                }
            } catch (Exception e) {
                AppLogger.logError("TimeoutTrigger", e);
            }
        }
    }
}
