/*
 * Shows a searchable list of app entries loaded by the view model. onCreateView subscribes
 * handleApp to the view model's app list and then asks it to load all apps. handleApp fills the
 * list and hides the loading container once a non-empty list arrives. Each change to the search
 * text filters the current live-data list with matchQuery and the dial map, then replaces the
 * shown items. Tapping an item returns its package name when the host activity is a
 * ConfigureActionActivity.
 */
package deso.com.gesture.feature

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import deso.com.gesture.R
import deso.com.gesture.activity.ConfigureActionActivity
import deso.com.gesture.util.BaseFragment
import deso.com.gesture.util.LatinSmartDialMap
import deso.com.gesture.util.observe
import deso.com.gesture.util.setUp
import deso.com.gesture.util.toArrayList
import deso.com.gesture.util.updateItems
import androidx.fragment.app.FragmentManager
import app.search.AppItem
import kotlinx.android.synthetic.main.fragment_app.*

class AppFragment : BaseFragment() {

    // Lateinit, so it must be assigned before onCreateView runs, or the first access throws.
    lateinit var mViewModel: AppViewModel
    private val dialMap = LatinSmartDialMap()
    // Holds the latest search text and is overwritten on every text change.
    var query: String = ""

    companion object {
        // Reuses the fragment already registered under the "app_fragment" tag, if any
        fun obtain(fragmentManager: FragmentManager, source: String?): AppFragment {
            // The cast assumes any fragment under this tag is an AppFragment; another type there
            // would throw ClassCastException.
            val appFragment = if (fragmentManager.findFragmentByTag("app_fragment") != null) {
                (fragmentManager.findFragmentByTag("app_fragment") as AppFragment)
            } else {
                AppFragment()
            }
            appFragment.setSource(source)
            return appFragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_app

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val appView = inflater.inflate(R.layout.fragment_app, container, false) as ViewGroup

        // The subscription is made before loading starts, so the loaded list reaches handleApp.
        observe(this, mViewModel.appListLiveData, ::handleApp)

        mViewModel.loadAllApps()

        return appView
    }

    override fun setupViews() {
        sp_container_loading.visibility = View.VISIBLE

        sp_container_search.setOnClickListener {
            sp_search_view.requestFocus()
        }

        sp_search_view.
                onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus -> if (hasFocus) setSearchVisible(true) }
        sp_close_action.setOnClickListener { setSearchVisible(false) }

        sp_search_view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                query = s.toString()
                // The filter always starts from the full list held in live data, so deleting
                // characters widens the results again. If live data has no value yet, nothing
                // changes.
                mViewModel.appListLiveData.value?.filter {
                    it.matchQuery(query, dialMap)
                }?.apply {
                    list_app.let {
                        it.updateItems(this.toArrayList())
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}

        })
    }

    private fun handleApp(appList: List<AppItem>?) {
        // A null or empty list leaves the loader visible and the list untouched.
        if (!appList.isNullOrEmpty()) {
            sp_container_loading.visibility = View.GONE
            list_app.let {
                // Each emission rebinds the list with the full app list, replacing any filtered
                // items shown.
                it.setUp(appList, R.layout.app_item, clickCallback = { appItem, view ->
                    run {
                        // Under any other host activity, taps do nothing.
                        if (this.activity is ConfigureActionActivity) {
                            (this.activity as ConfigureActionActivity).returnAppResult(appItem.packageName)
                        }
                    }
                }, bindingData = { bindingViewHolder, appItem ->
                    bindingViewHolder.binding.setVariable(1, appItem)
                })
            }
        }
    }

    private fun setSearchVisible(visible: Boolean) {
        if (visible) {
            sp_close_action!!.visibility = View.VISIBLE
        } else {
            // Acts only while the close button is shown. Clearing the text re-runs the filter
            // through onTextChanged with an empty query.
            if (sp_close_action!!.isShown) {
                sp_search_view!!.setText("")
                sp_search_view!!.clearFocus()
                sp_close_action!!.visibility = View.INVISIBLE
            }
        }
    }

    fun setSource(source: String?) {
        //ignore
    }

}
