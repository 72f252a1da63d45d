package content;

import android.view.View;

/** Builds the content of a rate sheet for one orientation; null leaves the placeholder. */
public interface ContentFactory {
    View createView(boolean landscape);
}
