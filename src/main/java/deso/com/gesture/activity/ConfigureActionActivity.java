/*
 * Lets the user pick either an action or an app from a two-tab pager and returns that choice to
 * the caller. onActionChosen puts the chosen index under "extra_action", and returnAppResult puts
 * a package name under "extra_app". Each sets RESULT_OK and finishes. The options menu's
 * SearchView is linked to this activity's searchable config, and a launch with ACTION_SEARCH shows
 * the query in a toast. PagerAdapter holds the activity through a weak reference and stores each
 * fragment it creates in the activity's matching field.
 */
package deso.com.gesture.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import deso.com.gesture.R;
import deso.com.gesture.feature.ActionFragment;
import deso.com.gesture.feature.AppFragment;
import deso.com.gesture.feature.action.RecyclerActionAdapter;

import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;

public class ConfigureActionActivity extends AppCompatActivity implements RecyclerActionAdapter.OnActionChooseListener {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public PagerAdapter pagerAdapter;

    public ActionFragment actionFragment;
    public AppFragment appFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configure_action_activity);
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        viewPager = (ViewPager)findViewById(R.id.action_pager);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout)findViewById(R.id.tabs);
        // With autoRefresh set to true, the tabs are rebuilt from getPageTitle whenever the
        // adapter changes.
        tabLayout.setupWithViewPager(viewPager, true);

        if(getSupportActionBar()!=null) {
            getSupportActionBar().show();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final Intent intent = getIntent();
        final String action = intent.getAction();
        // A toast appears only when the activity is started by a search intent, and it shows that
        // intent's query.
        if(Intent.ACTION_SEARCH.equals(action)){
            Toast.makeText(this, "actionSearch " + intent.getStringExtra(SearchManager.QUERY), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called with an app's package name; finishing hands the intent to the caller's
     * onActivityResult.
     */
    public void returnAppResult(final String pkgName) {
        final Intent intent = new Intent();
        intent.putExtra("extra_app", pkgName);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Same result flow as returnAppResult, but it carries the chosen action's index.
     */
    @Override
    public void onActionChosen(int index) {
        final Intent intent = new Intent();
        intent.putExtra("extra_action", index);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater= getMenuInflater();
        inflater.inflate(R.menu.menu_configure_action, menu);

        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Links the SearchView to the searchable setup for this component, so a submitted query is
        // delivered as an ACTION_SEARCH intent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    public static class PagerAdapter extends FragmentPagerAdapter {

        /**
         * Keeps the adapter from holding the activity alive; every method below dereferences get()
         * directly, so the activity must still be reachable when they run.
         */
        public WeakReference<ConfigureActionActivity> activityRef;

        public PagerAdapter(FragmentManager fm, ConfigureActionActivity activity){
            super(fm);

            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public int getCount() {
            // Position 0 is the actions page and position 1 is the apps page.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the apps title.
            return position == 0 ? activityRef.get().getString(R.string.actions_label).toUpperCase() : activityRef.get().getString(R.string.apps_label).toUpperCase();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position yet;
            // the new fragment is also stored in the activity's field.
            switch(position){
                case 0: { // action
                    return activityRef.get().actionFragment = ActionFragment.newInstance(
                            activityRef.get().getSupportFragmentManager(),
                            activityRef.get().getString(R.string.actions_label).toUpperCase());
                }
                case 1: { // app
                    return activityRef.get().appFragment = AppFragment.Companion.obtain
                        (activityRef.get().getSupportFragmentManager(),
                        activityRef.get().getString(R.string.apps_label));
                }
                default: return null;
            }

        }
    }
}
