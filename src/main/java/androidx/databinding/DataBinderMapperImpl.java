/*
 * Gives the merged mapper exactly one child, the app's own, so every layout lookup resolves there.
 */
package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates. It hands every layout to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new deso.com.gesture.DataBinderMapperImpl());
    }
}
