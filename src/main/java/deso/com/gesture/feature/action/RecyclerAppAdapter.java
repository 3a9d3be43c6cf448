/*
 * Adapter for a list of AppItem rows that inflates a layout with a switch when useSwitch is set
 * and a plain one otherwise. Binding only null-checks the item; nothing from AppItem is written
 * into the row.
 */
package deso.com.gesture.feature.action;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.search.AppItem;

import deso.com.gesture.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RecyclerAppAdapter extends RecyclerView.Adapter<RecyclerAppAdapter.ActionHolder> {
    /**
     * Must be set before RecyclerView calls getItemCount, since it starts null; its size is the
     * row count.
     */
    public List<AppItem> apps;
    /**
     * Read each time a holder is created, so a change affects only rows inflated afterwards, and
     * existing holders keep their layout.
     */
    public boolean useSwitch;

    public void bindHolder(ActionHolder actionHolder, int position) {
        actionHolder.bindApp(apps.get(position));
    }

    public ActionHolder createHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(useSwitch ? R.layout.app_item_switch : R.layout.app_item, viewGroup, false);
        return new ActionHolder(view);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerAppAdapter.ActionHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerAppAdapter.ActionHolder wordHolder, int i) {
        bindHolder(wordHolder, i);
    }

    public final class ActionHolder extends RecyclerView.ViewHolder {
        public ActionHolder(View itemView) {
            super(itemView);
            if (itemView == null) {
                Intrinsics.checkNotNullParameter(itemView, "itemView");
                throw null;
            }
        }

        public final void bindApp(AppItem appInfo) {
            // Intrinsics.checkNotNullParameter throws on a null item, so the bare throw is never
            // reached.
            if (appInfo == null) {
                Intrinsics.checkNotNullParameter(appInfo, "appInfo");
                throw null;
            }
        }
    }
}
