package deso.com.gesture.util;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public class BindingViewHolder extends RecyclerView.ViewHolder {
    public ViewDataBinding binding;

    public BindingViewHolder(ViewDataBinding binding) {
        // binding.getRoot() is called before the null check, so a null binding throws
        // NullPointerException here.
        super(binding.getRoot());
        if (binding == null) {
            Intrinsics.checkNotNullParameter(binding, "binding");
            throw null;
        }
        this.binding = binding;
    }

    public final ViewDataBinding getBinding() {
        return binding;
    }
}
