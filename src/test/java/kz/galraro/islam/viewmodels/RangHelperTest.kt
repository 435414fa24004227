/*
 * Checks that getRang, getRangList and LevelUpDownViewModel.getTitle agree at each rank threshold.
 * For 1 point below a threshold and at the threshold itself, the current ranks must lead the list
 * and all the rest be locked. The last current rank must start at getRang's value, and its title
 * gives the page title; with no current rank the title is the welcome text.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.islam.R
import kz.galraro.islam.utils.helpers.getRang
import kz.galraro.islam.utils.helpers.getRangList
import kz.galraro.islam.utils.system.ResourceManager
import org.junit.Assert.assertEquals
import org.junit.Test

class RangHelperTest : VmTest() {

    @Test
    fun ranksBeginWhereTheLevelTitlesChange() {
        val rm = koin.get<ResourceManager>()
        val levels = vm<LevelUpDownViewModel>()
        // zipWithNext pairs neighbouring thresholds; for (3000, 50000), getRang(49999) must be
        // 3000 and getRang(50000) must be 50000.
        listOf(0, 3000, 50000, 200000, 500000, 1000000).zipWithNext { before, start ->
            assertEquals(before, getRang(start - 1))
            assertEquals(start, getRang(start))
            for (point in listOf(start - 1, start)) {
                val list = getRangList(point, "x", false, rm)
                // Only the leading run of current entries is taken, so a current entry after a
                // locked one would break the count that follows.
                val current = list.takeWhile { it.currentState == "current" }
                assertEquals(list.size - current.size, list.count { it.currentState == "locked" })
                assertEquals(getRang(point), current.lastOrNull()?.rangPointFrom ?: 0)
                val title = current.lastOrNull()?.let { rm.getString(R.string.you_in_level, it.title) }
                assertEquals(title ?: text(R.string.welcome_to_game), levels.getTitle(point))
            }
        }
    }
}
