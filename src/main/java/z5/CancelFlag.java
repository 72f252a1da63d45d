package z5;

/** A cancel request shared between the caller and a running task. */
public class CancelFlag {
    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
