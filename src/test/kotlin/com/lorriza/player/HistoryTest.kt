/*
 * Checks the continue-watching list and the favourites of each catalogue through the repository
 * and the view models. Reading the list through newRepository() shows it is stored, not only held
 * in memory. The favourites tests show that the favourites category reflects a change, whether it
 * is made while that category is shown or before it is opened again.
 */
package com.lorriza.player

import com.lorriza.player.model.ContinueWatchingItem
import com.lorriza.player.viewmodel.LiveChannelsViewModel
import com.lorriza.player.viewmodel.LiveUIState
import com.lorriza.player.viewmodel.MoviesUIState
import com.lorriza.player.viewmodel.MoviesViewModel
import com.lorriza.player.viewmodel.SeriesUIState
import com.lorriza.player.viewmodel.SeriesViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HistoryTest : DataLayerTest() {

    @Test fun continueWatchingNewestFirstOneEntryPerIdAtMostTwenty() {
        fun item(id: String, pos: Long = 0) = ContinueWatchingItem(id, "Filme $id", null, "movie", 0L, position = pos)
        (0 until 25).forEach { repo.addContinueWatching(item("$it")) }
        // Re-adding "10" moves it to the front and replaces its old entry rather than adding a
        // second one.
        repo.addContinueWatching(item("10", pos = 5_000))
        val list = newRepository().getContinueWatchingList()
        assertEquals(20, list.size)
        assertEquals(listOf("10", "24", "23"), list.take(3).map { it.id })
        assertEquals(listOf(5_000L), list.filter { it.id == "10" }.map { it.position })
        // The newest 20 distinct ids are 10, then 24 down to 11, then 9 down to 5, so "5" is last
        // and 0 to 4 have been dropped.
        assertEquals("5", list.last().id)
    }

    @Test fun movieFavouriteToggledOnAndOffInFavouritesCategory() {
        val vm = MoviesViewModel(loggedIn()).apply { loadMovies() }
        fun shown() = vm.uiState.value as? MoviesUIState.Success
        waitUntil { shown()?.movies?.isNotEmpty() == true }
        // movies[1] of category 10 is stream 202, which the favourites view must then list.
        val movie = shown()!!.movies[1]
        vm.selectCategory("favorites")
        waitUntil { shown()?.selectedCategoryId == "favorites" }
        // The toggle happens while favourites is the selected category, so the shown list must
        // update in place.
        vm.toggleFavorite(movie)
        waitUntil { shown()?.movies?.map { it.streamId } == listOf(202) }
        assertTrue(vm.isFavorite(movie))
        vm.toggleFavorite(movie)
        waitUntil { shown()?.movies?.isEmpty() == true }
        assertFalse(vm.isFavorite(movie))
    }

    /** Favourites seen once (empty), a channel made favourite elsewhere, favourites opened again. */
    @Test fun liveFavouriteListedWhenFavouritesOpenedAgain() {
        val vm = LiveChannelsViewModel(loggedIn()).apply { loadChannels() }
        fun open(id: String): LiveUIState.Success {
            vm.selectCategory(id)
            waitUntil { (vm.uiState.value as? LiveUIState.Success)?.selectedCategoryId == id }
            return vm.uiState.value as LiveUIState.Success
        }
        waitUntil { (vm.uiState.value as? LiveUIState.Success)?.channels?.isNotEmpty() == true }
        // Favourites is opened empty first, so reopening it after the toggle must load the list
        // again rather than reuse the earlier empty one.
        assertTrue(open("favorites").channels.isEmpty())
        // channels[1] of category 1 is stream 102.
        vm.toggleFavorite(open("1").channels[1])
        assertEquals(listOf(102), open("favorites").channels.map { it.streamId })
    }

    /** Same for series: the detail screen toggles the favourite, the series screen shows favourites. */
    @Test fun seriesFavouriteListedWhenFavouritesOpenedAgain() {
        val vm = SeriesViewModel(loggedIn()).apply { loadSeries() }
        fun open(id: String): SeriesUIState.Success {
            vm.selectCategory(id)
            waitUntil { (vm.uiState.value as? SeriesUIState.Success)?.selectedCategoryId == id }
            return vm.uiState.value as SeriesUIState.Success
        }
        waitUntil { (vm.uiState.value as? SeriesUIState.Success)?.seriesList?.isNotEmpty() == true }
        assertTrue(open("favorites").seriesList.isEmpty())
        // seriesList[1] of category 20 is series 302.
        vm.toggleFavorite(open("20").seriesList[1])
        assertEquals(listOf(302), open("favorites").seriesList.map { it.seriesId })
    }
}
