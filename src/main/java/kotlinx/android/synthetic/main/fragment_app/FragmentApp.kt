/*
 * Each property runs a fresh findViewById on every read, so nothing is cached and every read
 * returns what the hierarchy holds at that moment. The View versions search from the given view
 * down, so a view that does not contain the layout does not find these ids.
 */
package kotlinx.android.synthetic.main.fragment_app

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import deso.com.gesture.R

// The views of layout fragment_app, looked up by id in a fragment's view or in a view that holds them.

val Fragment.sp_container_loading: FrameLayout get() = view!!.findViewById(R.id.sp_container_loading)
/**
 * The Fragment versions go through view!!, so they throw whenever the fragment has no view; use
 * them only while its view exists.
 */
val Fragment.sp_container_search: RelativeLayout get() = view!!.findViewById(R.id.sp_container_search)
val Fragment.sp_search_view: EditText get() = view!!.findViewById(R.id.sp_search_view)
val Fragment.sp_close_action: ImageView get() = view!!.findViewById(R.id.sp_close_action)
val Fragment.list_app: RecyclerView get() = view!!.findViewById(R.id.list_app)

val View.sp_container_loading: FrameLayout get() = findViewById(R.id.sp_container_loading)
val View.sp_container_search: RelativeLayout get() = findViewById(R.id.sp_container_search)
val View.sp_search_view: EditText get() = findViewById(R.id.sp_search_view)
val View.sp_close_action: ImageView get() = findViewById(R.id.sp_close_action)
val View.list_app: RecyclerView get() = findViewById(R.id.list_app)
