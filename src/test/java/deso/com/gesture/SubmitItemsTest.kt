package deso.com.gesture

import androidx.recyclerview.widget.RecyclerView
import deso.com.gesture.util.SPAdapterBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SubmitItemsTest {

    private val notified = mutableListOf<String>()

    private fun adapter(vararg items: String): SPAdapterBinding<String> {
        val adapter = SPAdapterBinding<String>(RuntimeEnvironment.getApplication(), R.layout.app_item)
        adapter.setItems(items.toMutableList())
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { notified.add("all") }
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) { notified.add("changed $positionStart $itemCount") }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { notified.add("inserted $positionStart $itemCount") }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { notified.add("removed $positionStart $itemCount") }
        })
        return adapter
    }

    private fun submit(adapter: SPAdapterBinding<String>, vararg items: String) {
        val list = items.toMutableList()
        adapter.submitItems(list)
        assertEquals(list, adapter.items)
    }

    @Test
    fun aChangedRunIsNotifiedAsChanged() {
        submit(adapter("a", "b", "c", "d"), "a", "x", "y", "d")
        submit(adapter("a", "b", "c"), "a", "x", "c")
        assertEquals(listOf("changed 1 2", "changed 1 1"), notified)
    }

    @Test
    fun anInsertedRunIsNotifiedAsInserted() {
        submit(adapter("a", "b", "c"), "a", "x", "y", "b", "c")
        submit(adapter("a", "b"), "a", "b", "c")
        assertEquals(listOf("inserted 1 2", "inserted 2 1"), notified)
    }

    @Test
    fun aRemovedRunIsNotifiedAsRemoved() {
        submit(adapter("a", "x", "y", "b", "c"), "a", "b", "c")
        submit(adapter("a", "b", "c"), "a", "c")
        assertEquals(listOf("removed 1 2", "removed 1 1"), notified)
    }

    @Test
    fun anythingElseIsAFullRefresh() {
        // Two separate runs, both ends changed, an empty list and an unchanged list.
        submit(adapter("a", "b", "c", "d"), "x", "b", "y", "d")
        submit(adapter("a", "b", "c"), "x", "y")
        submit(adapter("a", "b"))
        submit(adapter("a", "b"), "a", "b")
        assertEquals(listOf("all", "all", "all", "all"), notified)
    }
}
