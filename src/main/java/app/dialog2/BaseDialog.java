package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

/**
 * A dialog with no title whose content the subclass builds from its params. It is held in
 * instances under the params' key from its creation until it is dismissed.
 */
public abstract class BaseDialog extends Dialog {
    protected static final Map<String, BaseDialog> instances = new HashMap<>();
    private final String key;

    public BaseDialog(Context context, BaseDialogParams params) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView(context, params));
        setCancelable(params.cancelable);
        key = params.getKey(context);
        instances.put(key, this);
    }

    protected abstract View createContentView(Context context, BaseDialogParams params);

    @Override
    public void dismiss() {
        instances.remove(key, this);
        super.dismiss();
    }
}
