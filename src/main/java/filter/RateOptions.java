package filter;

/** What a gift picked for a rate sheet must be. */
public class RateOptions {
    private final boolean cachedOnly;

    /** cachedOnly: only a gift whose icon is already cached. */
    public RateOptions(boolean cachedOnly) {
        this.cachedOnly = cachedOnly;
    }

    public boolean isCachedOnly() {
        return cachedOnly;
    }
}
