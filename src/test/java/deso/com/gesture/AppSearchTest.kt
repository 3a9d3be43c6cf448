/*
 * Plain JUnit tests, with no Android runtime, of how AppItem.matchQuery finds a query in an app
 * label while LatinSmartDialMap folds characters. ranges turns the item's match list into start
 * and end pairs, end exclusive, counted in positions of the label as written.
 */
package deso.com.gesture

import app.search.AppItem
import deso.com.gesture.util.LatinSmartDialMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AppSearchTest {

    private val map = LatinSmartDialMap()

    private fun ranges(item: AppItem) = item.matches.map { it.start to it.end }

    @Test
    fun foldsAccentedLatinLettersToPlainOnes() {
        // normalize works one character at a time: accented Latin letters fold to their base
        // letter with case kept, and other characters, Cyrillic included, pass through unchanged.
        assertEquals("tat den Tat Den", "tắt đèn Tắt Đèn".map { map.normalize(it) }.joinToString(""))
        assertEquals("ab 1-ж", "ab 1-ж".map { map.normalize(it) }.joinToString(""))
    }

    @Test
    fun matchesTheStartOfAWordIgnoringCase() {
        val item = AppItem("", "p", "Google Play")
        assertTrue(item.matchQuery("PL", map))
        // The query matches the start of the second word, positions 7 to 9 of the label.
        assertEquals(listOf(7 to 9), ranges(item))
        assertEquals("PL", item.query)
        // Inside a word is no match, and the ranges of the previous query go.
        assertFalse(item.matchQuery("oo", map))
        assertTrue(item.matches.isEmpty())
        assertTrue(item.matchQuery("", map))
    }

    @Test
    fun aPlainQueryFindsAnAccentedName() {
        val item = AppItem("", "p", "Bật Tắt")
        assertTrue(item.matchQuery("tat", map))
        // Folded, the second word of the label matches, positions 4 to 7.
        assertEquals(listOf(4 to 7), ranges(item))
        // An accented query is folded too.
        assertTrue(item.matchQuery("bât", map))
        assertEquals(listOf(0 to 3), ranges(item))
        // A hit inside a word before the accented one does not shift or hide it.
        val later = AppItem("", "p", "Combat Ắt")
        assertTrue(later.matchQuery("at", map))
        // The hit inside the first word is passed over, and the match is the start of the second
        // word, 7 to 9.
        assertEquals(listOf(7 to 9), ranges(later))
    }

    @Test
    fun spacesAndApostrophesInTheNameAreSkipped() {
        val item = AppItem("", "p", "Face Book")
        assertTrue(item.matchQuery("faceb", map))
        // The space is skipped, so the five-letter query covers six characters of the label, 0 to
        // 6.
        assertEquals(listOf(0 to 6), ranges(item))
        // After a hit inside a word in the folded name, the rest is searched without its space.
        val rest = AppItem("", "p", "Xàà à")
        assertTrue(rest.matchQuery("aa", map))
        // The match runs from 2 to 5: the second accented letter, the skipped space and the last
        // letter.
        assertEquals(listOf(2 to 5), ranges(rest))
    }
}
