/*
 * Extension helpers that put a data-bound list on a RecyclerView and keep it current, plus binding
 * adapters for app icons and highlighted names. setUp builds the SPAdapterBinding and attaches it;
 * updateItems later finds that same adapter through RecyclerView.adapter.
 */
package deso.com.gesture.util

import android.content.pm.PackageManager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.result.ResultConsumer
import app.search.MatchRange
import deso.com.gesture.R

/**
 * Shows items in a new SPAdapterBinding whose rows are the data-bound layout layoutResId. The
 * adapter holds a copy of items, so later changes to the given list do not reach it unasked.
 */
fun <T> RecyclerView.setUp(
    items: List<T>,
    layoutResId: Int,
    itemViewType: Int = 0,
    clickCallback: ((T, View) -> Unit)? = null,
    bindingData: (BindingViewHolder, T) -> Unit
): SPAdapterBinding<T> {
    val adapter = SPAdapterBinding<T>(context, layoutResId)
    adapter.itemViewType = itemViewType
    adapter.setItems(items.toArrayList())
    adapter.setBindData(bindingData)
    adapter.setOnItemClick(clickCallback)
    // An existing layout manager, such as one set in XML, is kept.
    if (layoutManager == null) {
        layoutManager = LinearLayoutManager(context)
    }
    this.adapter = adapter
    return adapter
}

/**
 * Hands items to the SPAdapterBinding that setUp attached, which notifies only the run that
 * changed; forceRefresh redraws everything instead. Without such an adapter nothing happens.
 */
fun <T> RecyclerView.updateItems(items: List<T>, forceRefresh: Boolean = false) {
    // The type argument is erased, so the cast checks only the adapter class and lets items of
    // another type through.
    @Suppress("UNCHECKED_CAST")
    val adapter = adapter as? SPAdapterBinding<T> ?: return
    if (forceRefresh) {
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    } else {
        adapter.submitItems(items)
    }
}

/**
 * Always a new list, so setUp's adapter never shares the caller's list.
 */
fun <T> Collection<T>.toArrayList(): ArrayList<T> = ArrayList(this)

// Calls body with every value liveData emits while owner is at least started.
fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, body: (T?) -> Unit) {
    liveData.observe(owner, ResultConsumer(body))
}

/**
 * The icon of the installed app packageName; no icon when it is not installed.
 */
@BindingAdapter("appIcon")
fun setAppIcon(view: ImageView, packageName: String?) {
    val icon = try {
        // A null packageName gives a null icon, and setImageDrawable(null) clears the view, so a
        // recycled row never keeps the previous app's icon.
        packageName?.let { view.context.packageManager.getApplicationIcon(it) }
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
    view.setImageDrawable(icon)
}

/**
 * Shows name with each range of matches, the hits of query, in the accent colour.
 */
@BindingAdapter("name", "query", "matches")
fun setMatchedName(view: TextView, name: String?, query: String?, matches: List<MatchRange>?) {
    // Without ranges the plain name is set, which also replaces any spans left from an earlier
    // bind.
    if (name == null || matches.isNullOrEmpty()) {
        view.text = name
        return
    }
    val text = SpannableString(name)
    val color = ContextCompat.getColor(view.context, R.color.colorAccent)
    for (range in matches) {
        // Every range must lie inside name, or setSpan throws. Example: the name Camera with one
        // range from 0 to 3 colours Cam.
        text.setSpan(ForegroundColorSpan(color), range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    view.text = text
}
