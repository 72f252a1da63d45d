/*
 * Builds a LinearLayout holding two freshly made views, the rate prompt from SimpleContentFactory
 * and the gift preview from PreviewContentFactory, each created for the same orientation on every
 * createView call.
 */
package content;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import entity.GiftEntity;
import rate.ViewIds;

/** The rate prompt and the gift's preview in one frame: side by side in landscape, stacked otherwise. */
public class ContentWithRateFactory implements ContentFactory {
    private final Activity activity;
    private final ContentFactory rate;
    private final ContentFactory preview;

    public ContentWithRateFactory(Activity activity, String pageKey, GiftEntity gift) {
        this.activity = activity;
        this.rate = new SimpleContentFactory(activity, pageKey);
        this.preview = new PreviewContentFactory(activity, gift);
    }

    @Override
    public View createView(boolean landscape) {
        LinearLayout frame = new LinearLayout(activity);
        frame.setId(ViewIds.contentFrame);
        frame.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // The rate prompt is added first, so it sits on the left in landscape and on top
        // otherwise.
        for (ContentFactory part : new ContentFactory[]{rate, preview}) {
            // In landscape each part gets zero width and weight 1, so the two share the row
            // evenly; otherwise each spans the full width, and heights wrap content in both cases.
            frame.addView(part.createView(landscape), landscape
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return frame;
    }
}
