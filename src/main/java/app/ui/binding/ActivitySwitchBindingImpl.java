package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.search.AppItem;
import app.search.MatchRange;

import f.d.a.b.d.q.e_2;

import java.util.List;

/**
 * Fills mapBindings as 0 container, 1 icon, 2 title, 3 toggle. The toggle index differs from the
 * super argument order.
 */
public class ActivitySwitchBindingImpl extends ActivitySwitchBinding {
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts with every bit set. The constructor then resets it to 2 through invalidateAll.
     */
    public long mDirtyFlags = -1L;
    public final RelativeLayout container;

    public ActivitySwitchBindingImpl(e.k.d_2 bindingComponent, View view) {
        SparseIntArray viewsWithIds = ActivitySwitchBindingImpl.sViewsWithIds;
        Object[] mapBindings = new Object[4];
        ViewDataBinding.a(bindingComponent, view, mapBindings, viewsWithIds, true);
        super(bindingComponent, view, 0, (Switch) mapBindings[3], (ImageView) mapBindings[1], (TextView) mapBindings[2]);
        this.toggle.setTag(null);
        this.icon.setTag(null);
        this.title.setTag(null);
        this.container = (RelativeLayout) mapBindings[0];
        this.container.setTag(null);
        // Stores this binding on the root view under the dataBinding tag.
        view.setTag(e.k.g.a.dataBinding, this);
        this.invalidateAll();
    }

    @Override
    public void a() {
        long dirtyFlags;
        // Flags are read and cleared under the lock, so a change arriving during the refresh sets
        // a bit again and is not lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        AppItem item = this.item;
        // Only the two low bits matter. For example, 1|2 = 3 and 3&3 is nonzero, so the views are
        // refreshed.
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
            exception = false;
            matches = null;
        }

        if (itemChanged != 0L) {
            CompoundButton button = this.toggle;
            // setChecked is called only when the state differs, so a toggle that already matches
            // is left alone.
            if (button.isChecked() != exception) {
                button.setChecked(exception);
            }

            e_2.a(this.icon, packageName);
            e_2.a(this.title, name, query, matches);
        }

    }

    public void setItem(AppItem value) {
        this.item = value;
        synchronized(this) {
            // Bit 1 marks that item changed.
            this.mDirtyFlags |= 1L;
        }

        this.a(1);
        super.d();
    }

    @Override
    public boolean a(int variableId, Object value) {
        boolean handled;
        if (1 == variableId) {
            this.setItem((AppItem) value);
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    public boolean c() {
        synchronized(this) {
            return mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            // Overwrites any pending bits with 2, which still falls within the mask 3.
            this.mDirtyFlags = 2L;
        }
        d();
    }

}
