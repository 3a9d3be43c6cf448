/*
 * Checks which RecyclerView notifications SPAdapterBinding sends when a new list replaces its
 * items, and how its footer row drives paged loading. Every adapter built here writes to one
 * shared log of notification strings, so a test that builds two adapters asserts both outcomes in
 * order. As the expectations show, a single contiguous run of changed, inserted or removed items
 * gets the matching range call, and any other difference gets a full refresh. The paging tests
 * capture each load request with its callback, so the test decides when each page answers and with
 * what.
 */
package deso.com.gesture

import android.os.Looper
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.base.BaseResult
import app.core.either.Either
import deso.com.gesture.util.LoadMore
import deso.com.gesture.util.SPAdapterBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SubmitItemsTest {

    /**
     * JUnit makes a new test instance for each test method, so this log starts empty in every
     * test.
     */
    private val notified = mutableListOf<String>()

    private fun adapter(vararg items: String): SPAdapterBinding<String> {
        val adapter = SPAdapterBinding<String>(RuntimeEnvironment.getApplication(), R.layout.app_item)
        adapter.setItems(items.toMutableList())
        // The observer is registered after setItems, so the initial fill is never logged.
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
        // Whatever notification it chooses, submitItems must leave items equal to the submitted
        // list.
        assertEquals(list, adapter.items)
    }

    @Test
    fun aChangedRunIsNotifiedAsChanged() {
        // a,b,c,d to a,x,y,d keeps both ends and replaces positions 1 and 2, logged as "changed 1
        // 2".
        submit(adapter("a", "b", "c", "d"), "a", "x", "y", "d")
        submit(adapter("a", "b", "c"), "a", "x", "c")
        assertEquals(listOf("changed 1 2", "changed 1 1"), notified)
    }

    @Test
    fun anInsertedRunIsNotifiedAsInserted() {
        // a,b,c to a,x,y,b,c puts two items in at position 1, giving "inserted 1 2"; appending c
        // to a,b gives "inserted 2 1".
        submit(adapter("a", "b", "c"), "a", "x", "y", "b", "c")
        submit(adapter("a", "b"), "a", "b", "c")
        assertEquals(listOf("inserted 1 2", "inserted 2 1"), notified)
    }

    @Test
    fun aRemovedRunIsNotifiedAsRemoved() {
        // a,x,y,b,c to a,b,c drops the run at positions 1 and 2, giving "removed 1 2".
        submit(adapter("a", "x", "y", "b", "c"), "a", "b", "c")
        submit(adapter("a", "b", "c"), "a", "c")
        assertEquals(listOf("removed 1 2", "removed 1 1"), notified)
    }

    @Test
    fun anythingElseIsAFullRefresh() {
        // Two separate runs, both ends changed, an empty list and an unchanged list.
        submit(adapter("a", "b", "c", "d"), "x", "b", "y", "d")
        submit(adapter("a", "b", "c"), "x", "y")
        // Emptying the list is reported as a full refresh, not as a removal.
        submit(adapter("a", "b"))
        // An identical list still gives one full refresh rather than no notification.
        submit(adapter("a", "b"), "a", "b")
        assertEquals(listOf("all", "all", "all", "all"), notified)
    }

    /**
     * The page number asked for in each request, with the callback that takes that page's answer.
     */
    private val requests = mutableListOf<Pair<Int, (Either<out BaseResult, out List<String>>) -> Unit>>()

    /** An adapter of a, b with page 2 still to load, whose footer row is bound as a scroll does. */
    private fun paging(): Pair<SPAdapterBinding<String>, RecyclerView.ViewHolder> {
        val adapter = adapter("a", "b")
        adapter.pageSize = 2
        // page holds the number the next request asks for, so the first request is for page 2.
        adapter.page = 2
        // LOADING shows the footer row after the items, here at position 2.
        adapter.setLoadMore(LoadMore.LOADING)
        adapter.loadMoreAction = { page, answer -> requests.add(page to answer) }
        // The footer is created and bound by hand, as RecyclerView does when it is scrolled into
        // view; binding it is what calls loadMoreAction.
        val footer = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), adapter.loadingViewType)
        adapter.onBindViewHolder(footer, 2)
        return adapter to footer
    }

    private fun answer(vararg items: String) {
        // Either.Right is built empty and given its value afterwards; the cast widens it to the
        // callback's parameter type.
        requests.last().second(Either.Right<List<String>>().apply { value = items.toList() } as Either<out BaseResult, out List<String>>)
        // Lets 200 ms of main-looper time pass, so work the adapter queues after an answer has run
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    @Test
    fun theFooterAsksOnceForEachPageAndAShortPageEndsPaging() {
        val (adapter, footer) = paging()
        // Bound again before the answer: the same page is not asked for twice.
        adapter.onBindViewHolder(footer, 2)
        assertEquals(listOf(2), requests.map { it.first })
        answer("c", "d")
        // After c and d are inserted, the footer sits at position 4.
        adapter.onBindViewHolder(footer, 4)
        // One item is fewer than pageSize 2, so this page ends paging.
        answer("e")
        assertEquals(listOf(2, 3), requests.map { it.first })
        assertEquals(listOf("a", "b", "c", "d", "e"), adapter.items)
        // c,d go in at 2 and e at 4; then the footer row, now at 5, is removed because no page
        // follows.
        assertEquals(listOf("inserted 2 2", "inserted 4 1", "removed 5 1"), notified)
        assertEquals(5, adapter.itemCount)
    }

    @Test
    fun anEmptyNextPageKeepsTheItemsAndEndsPaging() {
        val (adapter, _) = paging()
        // An empty page adds nothing; it is logged as one full refresh, and itemCount 2 shows the
        // footer row is gone.
        answer()
        assertEquals(listOf("a", "b"), adapter.items)
        assertEquals(listOf("all"), notified)
        assertEquals(2, adapter.itemCount)
    }
}
