/*
 * Lists the targets that can fill one control-center slot and finishes with the chosen one as its
 * result. The list is rebuilt on each appListLiveData emission. A tap returns the row's package,
 * or its Recent text, in the result intent.
 */
package deso.com.gesture.activity

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.Observer

import dagger.android.support.DaggerAppCompatActivity

import deso.com.gesture.R
import deso.com.gesture.feature.AppViewModel

/**
 * Picks the app for a control-center slot and returns its package in "shortcut_shortcut". The four
 * shortcut slots may also take "Recent 1" to "Recent 4", which ControlCenterContainer resolves to
 * the recent apps; the music slot ("is_music") takes apps only.
 */
class ShortcutActivity : DaggerAppCompatActivity() {

    lateinit var viewModel: AppViewModel
    lateinit var sharedPreferences: SharedPreferences

    // Label and package of each row, in list order.
    private val entries = mutableListOf<Pair<String, String>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shortcut)
        val isMusic = intent.getBooleanExtra("is_music", false)
        val adapter = object : BaseAdapter() {
            override fun getCount() = entries.size
            override fun getItem(position: Int) = entries[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // convertView is reused when the list recycles a row, so both texts are set on
                // every call.
                val view = convertView ?: LayoutInflater.from(parent.context)
                        .inflate(android.R.layout.simple_list_item_2, parent, false)
                val (label, pkg) = entries[position]
                view.findViewById<TextView>(android.R.id.text1).text = label
                // Rows whose label is their package, meaning the Recent rows and apps with no
                // name, leave the second line blank instead of repeating it.
                view.findViewById<TextView>(android.R.id.text2).text = if (pkg == label) "" else pkg
                return view
            }
        }
        val listView = findViewById<ListView>(R.id.list_shortcut)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("shortcut_shortcut", entries[position].second))
            finish()
        }
        // Each emission rebuilds entries from scratch, so a second emission replaces the rows
        // rather than appending to them.
        viewModel.appListLiveData.observe(this, Observer { apps ->
            entries.clear()
            if (!isMusic) {
                for (i in 1..4) entries.add("Recent $i" to "Recent $i")
            }
            // A null list still leaves the Recent rows in place on non-music slots.
            apps?.forEach { entries.add((if (it.name.isEmpty()) it.packageName else it.name) to it.packageName) }
            adapter.notifyDataSetChanged()
        })
        // The observer is registered first, so the value this load produces reaches the list.
        viewModel.loadAllApps()
    }
}
