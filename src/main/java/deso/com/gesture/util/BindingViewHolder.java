package deso.com.gesture.util;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public class BindingViewHolder extends RecyclerView.ViewHolder {
    public ViewDataBinding binding;

    public BindingViewHolder(ViewDataBinding binding) {
        // binding.d is read before the null check, so a null binding throws NullPointerException
        // here.
        super(binding.d);
        if (binding == null) {
            Intrinsics.throwParameterIsNullException("binding");
            throw null;
        }
        this.binding = binding;
    }

    public final ViewDataBinding getBinding() {
        return binding;
    }
}
