/*
 * Turns a layout id and its inflated root into the matching generated binding class, and maps root
 * tag strings back to layout ids. The tag check guards against binding a view that came from
 * another layout: a known layout id with a foreign tag throws instead of returning a wrong
 * binding.
 */
package deso.com.gesture;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.ActivityItemBindingImpl;
import app.ui.binding.ActivitySwitchBindingImpl;

/**
 * Builds the binding of the two data-bound layouts, app_item and app_item_switch, from their
 * inflated root, which carries the tag layout/NAME_0. The only variable is item (id 1).
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (layoutId == R.layout.app_item) {
            if ("layout/app_item_0".equals(tag)) {
                return new ActivityItemBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for app_item is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.app_item_switch) {
            if ("layout/app_item_switch_0".equals(tag)) {
                return new ActivitySwitchBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for app_item_switch is invalid. Received: " + tag);
        }
        // Returning null for any other layout lets the merged mapper ask its next mapper.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Neither layout has a merge root, so there is never more than one root view.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/app_item_0".equals(tag)) {
            return R.layout.app_item;
        }
        if ("layout/app_item_switch_0".equals(tag)) {
            return R.layout.app_item_switch;
        }
        // 0 marks an unknown tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Id 0 is the _all entry that every data-binding BR has; any other unknown id gives null.
        return localId == 1 ? "item" : localId == 0 ? "_all" : null;
    }
}
