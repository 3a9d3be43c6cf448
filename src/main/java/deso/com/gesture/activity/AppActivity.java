/*
 * Shows the installed apps as a searchable list in which each row's switch edits that app's
 * exception flag. onCreate subscribes to the view model's app list LiveData, starts loadAllApps
 * and shows a loading overlay. Each published list goes to handleApp, which binds it to the
 * RecyclerView and hides the overlay once getAllAppsLoaded reports true. Typing in the search
 * field stores the text in sText and filters the LiveData's current value with matchQuery and
 * dialMap. View lookups go through findCachedView, whose viewCache is shared by every listener.
 */
package deso.com.gesture.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ids.ViewIds;
import app.search.AppItem;

import dagger.android.support.DaggerAppCompatActivity;

import deso.com.gesture.R;
import deso.com.gesture.feature.AppViewModel;
import deso.com.gesture.util.AdapterBindingKt;
import deso.com.gesture.util.BindingViewHolder;
import deso.com.gesture.util.LatinSmartDialMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class AppActivity extends DaggerAppCompatActivity {
    /**
     * Created on the first findCachedView call; raw map from a boxed view id to the View found for
     * it.
     */
    public HashMap viewCache;
    public AppViewModel mViewModel;
    /**
     * Passed to every matchQuery call made while filtering.
     */
    public final LatinSmartDialMap dialMap = new LatinSmartDialMap();
    /**
     * Latest search text: starts empty and is replaced on every text change.
     */
    public String sText = "";

    /**
     * Passing true only shows the close button. Passing false clears and
     * unfocuses the search field, then makes the button invisible. Clearing the text also fires
     * the TextWatcher, so the list is filtered again with an empty query.
     */
    public static final void updateCloseButton(AppActivity appActivity, boolean isVisible) {
        ImageView sp_close_action;
        int visibility;
        if (isVisible) {
            sp_close_action = (ImageView) appActivity.findCachedView(ViewIds.sp_close_action);
            visibility = View.VISIBLE;
        } else {
            sp_close_action = (ImageView) appActivity.findCachedView(ViewIds.sp_close_action);
            // isShown is false when the button is invisible, so a second close tap returns here
            // without clearing the text or focus again.
            if (!sp_close_action.isShown()) {
                return;
            }
            ((EditText) appActivity.findCachedView(ViewIds.sp_search_view)).setText("");
            ((EditText) appActivity.findCachedView(ViewIds.sp_search_view)).clearFocus();
            sp_close_action = (ImageView) appActivity.findCachedView(ViewIds.sp_close_action);
            // INVISIBLE keeps the button's layout space, so the search bar does
            // not shift.
            visibility = View.INVISIBLE;
        }
        sp_close_action.setVisibility(visibility);
    }

    public final void setSearchQuery(String proxy) {
        this.sText = proxy;
    }

    /**
     * A null or empty list returns at once, so the overlay stays visible and the adapter is not
     * rebuilt; each non-empty list sets the RecyclerView up again with the whole list.
     */
    public final void handleApp(List<AppItem> list) {
        if (list != null && !list.isEmpty()) {
            // A non-empty list that arrives before the loaded flag is set is bound while the
            // overlay still covers it.
            if (this.mViewModel.getAllAppsLoaded()) {
                FrameLayout frameLayout = (FrameLayout) findCachedView(ViewIds.sp_container_loading);
                frameLayout.setVisibility(View.GONE);
            }
            RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.list_app);
            AdapterBindingKt.setUp(recyclerView, list, R.layout.app_item_switch, 0, AppSwitchBinder.INSTANCE,
                    new Function2<BindingViewHolder, AppItem, Unit>() {
                        @Override
                        public Unit invoke(BindingViewHolder holder, AppItem model) {
                            // Runs for each bound row: it attaches the switch listener first, then
                            // binds the item to the row's layout.
                            View itemView = holder.itemView;
                            // Keep the item's exception flag in sync with its switch
                            ((Switch) itemView.findViewById(ViewIds.choose_app))
                                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                            // Comparing first means updateModel runs only when the
                                            // flag really changes.
                                            if (model.exception != isChecked) {
                                                model.exception = isChecked;
                                                AppActivity.this.getViewModel().updateModel(model);
                                            }
                                        }
                                    });
                            holder.getBinding().setVariable(1, model);
                            return Unit.INSTANCE;
                        }
                    });
        }
    }

    /**
     * Looks an id up once and reuses the result; a null result is stored too, but get then returns
     * null, so the next call searches again.
     */
    public View findCachedView(int proxy) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(proxy);
        if (view == null) {
            view = findViewById(proxy);
            this.viewCache.put(proxy, view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_app);
        // Every list the view model publishes is passed to handleApp.
        AdapterBindingKt.observe(this, this.mViewModel.getAppListLiveData(), new Function1<List<AppItem>, Unit>() {
            @Override
            public Unit invoke(List<AppItem> list) {
                handleApp(list);
                return Unit.INSTANCE;
            }
        });
        this.mViewModel.loadAllApps();
        // Shown after loading starts; handleApp hides it once every app is reported loaded.
        FrameLayout frameLayout = (FrameLayout) findCachedView(ViewIds.sp_container_loading);
        frameLayout.setVisibility(View.VISIBLE);
        ((RelativeLayout) findCachedView(ViewIds.sp_container_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditText) AppActivity.this.findCachedView(ViewIds.sp_search_view)).requestFocus();
            }
        });
        EditText editText = (EditText) findCachedView(ViewIds.sp_search_view);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus leaves the button as it is; only the close button's click hides it.
                if (hasFocus) {
                    updateCloseButton(AppActivity.this, true);
                }
            }
        });
        ((ImageView) findCachedView(ViewIds.sp_close_action)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateCloseButton(AppActivity.this, false);
            }
        });
        ((EditText) findCachedView(ViewIds.sp_search_view)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is stored before the loaded check, so a query typed during loading is
                // kept even though nothing is filtered yet.
                AppActivity.this.setSearchQuery(s.toString());
                if (AppActivity.this.getViewModel().getAllAppsLoaded()) {
                    // Filtering always starts from the full LiveData list, not from the rows on
                    // screen, so deleting a character widens the result again: going from "ca"
                    // back to "c" filters the full list by "c".
                    List<AppItem> items = AppActivity.this.getViewModel().getAppListLiveData().getValue();
                    if (items != null) {
                        // Filter the loaded apps by the typed query
                        Collection<AppItem> collection = new ArrayList<>();
                        for (AppItem item : items) {
                            if (item.matchQuery(AppActivity.this.getSearchQuery(), AppActivity.this.dialMap)) {
                                collection.add(item);
                            }
                        }
                        RecyclerView recyclerView = (RecyclerView) AppActivity.this.findCachedView(ViewIds.list_app);
                        // The filtered copy replaces the adapter's items; the LiveData value
                        // itself is not changed.
                        AdapterBindingKt.updateItems(recyclerView, AdapterBindingKt.toArrayList(collection), false);
                    }
                }
            }
        });
    }

    public final String getSearchQuery() {
        return this.sText;
    }

    public final AppViewModel getViewModel() {
        return this.mViewModel;
    }
}
