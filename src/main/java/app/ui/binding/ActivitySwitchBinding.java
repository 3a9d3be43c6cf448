/*
 * Base data-binding class for a list row with a switch, an icon and a title; item holds the
 * AppItem whose fields, set by the implementation, fill those three views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.search.AppItem;

public abstract class ActivitySwitchBinding extends ViewDataBinding {
    public final Switch toggle;
    public final ImageView icon;
    public final TextView title;
    public AppItem item;

    public ActivitySwitchBinding(Object bindingComponent, View root, int localFieldCount, Switch toggle, ImageView icon, TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.toggle = toggle;
        this.icon = icon;
        this.title = title;
    }

}
