/*
 * An empty abstract class that declares no members or bindings.
 */
package deso.com.gesture.feature.di;

public abstract class ViewModelModule {
}
