package deso.com.gesture.util;

/**
 * Declares no fields or methods; it is an empty class.
 */
public final class AdapterBindingKt {
}
