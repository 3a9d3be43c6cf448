/*
 * Base data-binding class for a list row with an icon and a title; item holds the AppItem that the
 * implementation renders into those views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.search.AppItem;

public abstract class ActivityItemBinding extends ViewDataBinding {
    public final ImageView icon;
    public final TextView title;
    public AppItem item;

    public ActivityItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView icon, TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.title = title;
    }

}
