/*
 * Renders an AppItem into a row with a switch: the icon from its package name, the title from its
 * name, query and match ranges, and the switch from its exception flag. setItem and invalidateAll
 * set bits in mDirtyFlags and request a rebind. executeBindings takes and clears those bits under
 * the lock, and updates the views only when bit 1 or bit 2 was set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.search.AppItem;
import app.search.MatchRange;

import deso.com.gesture.util.AdapterBindingKt;

import java.util.List;

public class ActivitySwitchBindingImpl extends ActivitySwitchBinding {
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * All bits are set at the start, so hasPendingBindings is true until the first executeBindings
     * runs.
     */
    public long mDirtyFlags = -1L;
    public final RelativeLayout container;

    public ActivitySwitchBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Four view slots are mapped: 0 is the container, 1 the icon, 2 the title and 3 the
        // switch, in the order the casts below expect.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, null, ActivitySwitchBindingImpl.sViewsWithIds));
    }

    private ActivitySwitchBindingImpl(DataBindingComponent bindingComponent, View view, Object[] mapBindings) {
        super(bindingComponent, view, 0, (Switch) mapBindings[3], (ImageView) mapBindings[1], (TextView) mapBindings[2]);
        this.toggle.setTag(null);
        this.icon.setTag(null);
        this.title.setTag(null);
        this.container = (RelativeLayout) mapBindings[0];
        this.container.setTag(null);
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The flags are read and zeroed together under the lock, so a setItem that arrives during
        // binding leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        AppItem item = this.item;
        long itemChanged = dirtyFlags & 3L;
        String packageName = null;
        String query;
        String name;
        boolean exception;
        List<MatchRange> matches;
        if (itemChanged != 0L && item != null) {
            matches = item.matches;
            query = item.query;
            name = item.name;
            packageName = item.packageName;
            exception = item.exception;
        } else {
            query = null;
            name = null;
            // A null item unchecks the switch, since the exception flag defaults to false.
            exception = false;
            matches = null;
        }

        if (itemChanged != 0L) {
            CompoundButton button = this.toggle;
            // The switch is set only when its state differs, so an unchanged flag leaves it
            // untouched.
            if (button.isChecked() != exception) {
                button.setChecked(exception);
            }

            AdapterBindingKt.setAppIcon(this.icon, packageName);
            AdapterBindingKt.setMatchedName(this.title, name, query, matches);
        }

    }

    public void setItem(AppItem value) {
        this.item = value;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean handled;
        // Only variable id 1, the item, is accepted; any other id returns false to report it as
        // unhandled.
        if (1 == variableId) {
            this.setItem((AppItem) value);
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    // No observable fields are bound, so a field change never needs a rebind.
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
