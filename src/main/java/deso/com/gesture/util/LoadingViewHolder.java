/*
 * RecyclerView holder that only wraps the given item view; after the super call, a null view is
 * rejected with a throw.
 */
package deso.com.gesture.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public LoadingViewHolder(View view) {
        super(view);
        if (view == null) {
            Intrinsics.checkNotNullParameter(view, "itemView");
            throw null;
        }
    }
}
