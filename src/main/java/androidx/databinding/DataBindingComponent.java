package androidx.databinding;

/**
 * The component that carries instance binding adapters. The app's binding adapters are all static,
 * so it declares none; the binding compiler would write the same empty interface.
 */
public interface DataBindingComponent {
}
