/*
 * Declares no bindings; its static block only creates an empty Companion instance and discards it.
 */
package deso.com.gesture.feature.di;

public abstract class FragmentBuildersModule {
    static {
        new Companion();
    }

    public static final class Companion {
    }
}
