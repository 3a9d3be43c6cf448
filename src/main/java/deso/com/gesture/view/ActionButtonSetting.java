/*
 * Gives layouts a distinct view type whose drawing, measuring and attribute handling all come
 * unchanged from AppCompatImageView, so any styling goes through the standard image view
 * attributes.
 */
package deso.com.gesture.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Adds nothing to AppCompatImageView and only forwards its three constructors.
 */
public class ActionButtonSetting extends AppCompatImageView {
    public ActionButtonSetting(Context context) {
        super(context);
    }

    public ActionButtonSetting(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ActionButtonSetting(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }
}
