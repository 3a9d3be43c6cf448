package deso.com.gesture.view;

import android.content.Context;
import android.util.AttributeSet;

import e.b.q.n_2;

/**
 * Adds nothing to n_2 and only forwards its three constructors.
 */
public class ActionButtonSetting extends n_2 {
    public ActionButtonSetting(Context context) {
        super(context);
    }

    public ActionButtonSetting(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ActionButtonSetting(Context context, AttributeSet attr, int defStryleAttr) {
        super(context, attr, defStryleAttr);
    }
}
