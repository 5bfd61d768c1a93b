/*
 * Drives the live, movie and series view models against the stub server through the repository
 * that DataLayerTest wires, polling uiState with waitUntil because every load runs asynchronously.
 * The expected ids and names are the stub's data. The tests pin down the synthetic categories at
 * the head of each list, the automatic choice of the first real category, re-sorting, EPG loading,
 * a play during a category fetch, the disk cache after a restart without network and a refresh
 * that skips the caches.
 */
package com.lorriza.player

import com.lorriza.player.repository.XtreamRepository
import com.lorriza.player.repository.loadLiveCategories
import com.lorriza.player.repository.loadLiveStreams
import com.lorriza.player.repository.loadMovieCategories
import com.lorriza.player.repository.loadMovies
import com.lorriza.player.repository.loadSeries
import com.lorriza.player.repository.loadSeriesCategories
import com.lorriza.player.viewmodel.LiveChannelsViewModel
import com.lorriza.player.viewmodel.LiveUIState
import com.lorriza.player.viewmodel.MoviesUIState
import com.lorriza.player.viewmodel.MoviesViewModel
import com.lorriza.player.viewmodel.SeriesUIState
import com.lorriza.player.viewmodel.SeriesViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class CatalogueTest : DataLayerTest() {

    /**
     * Returns only once channels are showing, so callers start from a loaded Success state.
     */
    private fun liveLoaded(): LiveChannelsViewModel = LiveChannelsViewModel(loggedIn()).apply {
        loadChannels()
        waitUntil { (uiState.value as? LiveUIState.Success)?.channels?.isNotEmpty() == true }
    }

    @Test fun liveCategoriesThenFirstCategoryChannelsWithDecodedEpgTitles() {
        val s = liveLoaded().uiState.value as LiveUIState.Success
        // Live gets two synthetic entries before the provider's categories, movies and series
        // three; the restart test drops that many.
        assertEquals(listOf("all", "favorites", "1", "2"), s.categories.map { it.id })
        // The first provider category, not "all", is selected after loading.
        assertEquals("1", s.selectedCategoryId)
        assertEquals(listOf(101, 102, 103), s.channels.map { it.streamId })
        assertEquals("Jornal da Tarde", s.channels[0].epgTitle)
    }

    @Test fun movieCategoriesThenFirstCategoryMovies() {
        val vm = MoviesViewModel(loggedIn()).apply { loadMovies() }
        waitUntil { (vm.uiState.value as? MoviesUIState.Success)?.movies?.isNotEmpty() == true }
        val s = vm.uiState.value as MoviesUIState.Success
        assertEquals(listOf("all", "favorites", "recent", "10", "11"), s.categories.map { it.id })
        // Comparing a pair checks the selected category and its movies in one assertion, and a
        // failure prints both.
        assertEquals("10" to listOf(201, 202, 203), s.selectedCategoryId to s.movies.map { it.streamId })
    }

    /** The provider wraps get_series_categories in a BOM and an HTML comment: JsonCleanerInterceptor strips them. */
    @Test fun seriesCategoriesThroughJunkWrappedJsonThenFirstCategorySeries() {
        val vm = SeriesViewModel(loggedIn()).apply { loadSeries() }
        waitUntil { (vm.uiState.value as? SeriesUIState.Success)?.seriesList?.isNotEmpty() == true }
        val s = vm.uiState.value as SeriesUIState.Success
        assertEquals(listOf("all", "favorites", "recent", "20", "21"), s.categories.map { it.id })
        // The accented name shows that text comes through the cleaning of the wrapped response
        // intact.
        assertEquals("Animação", s.categories.last().name)
        assertEquals("20" to listOf(301, 302), s.selectedCategoryId to s.seriesList.map { it.seriesId })
    }

    /** Sorting a category that is already loaded re-sorts it instead of serving the cached order. */
    @Test fun sortingReordersAnAlreadyLoadedCategory() {
        val vm = SeriesViewModel(loggedIn()).apply { loadSeries() }
        waitUntil { (vm.uiState.value as? SeriesUIState.Success)?.seriesList?.isNotEmpty() == true }
        vm.selectCategory("all")
        // Waiting for the four series of "all" makes toggleSorting act on a category that is
        // already loaded, which is the case under test.
        waitUntil { (vm.uiState.value as SeriesUIState.Success).seriesList.size == 4 }
        vm.toggleSorting()
        // The explicit 3_000 timeout gives the re-sorted list time to arrive.
        waitUntil(3_000) { (vm.uiState.value as SeriesUIState.Success).seriesList.map { it.seriesId } == listOf(303, 301, 304, 302) }
    }

    @Test fun focusedChannelGetsDecodedEpgAndTheProgrammeAiringNow() {
        val vm = liveLoaded()
        // Stream 104 is not in category 1 (101 to 103), so it is taken from the full list that
        // loadLiveStreams(null) returns.
        val channel = runBlocking { repo.loadLiveStreams(null) }.first { it.streamId == 104 }
        vm.focusChannel(channel)
        waitUntil { (vm.uiState.value as LiveUIState.Success).epgList.isNotEmpty() }
        assertEquals(
            listOf("Resenha Esportiva", "Futebol ao Vivo: Série A", "Gols da Rodada"),
            (vm.uiState.value as LiveUIState.Success).epgList.map { it.title }
        )
        // epgCache maps a stream id to the programme airing now, here the middle one of the three
        // listed.
        assertEquals("Futebol ao Vivo: Série A", vm.epgCache.value[104]?.title)
        assertEquals("Transmissão da partida com narração completa.", vm.epgCache.value[104]?.description)
    }

    /** A channel played while another category loads must still be playing once that list arrives. */
    @Test fun channelPlayedDuringCategoryFetchStaysPlaying() {
        val vm = liveLoaded()
        val channel = (vm.uiState.value as LiveUIState.Success).channels[0]
        // The category fetch is started and the channel played before that fetch ends; the
        // arriving list must not clear playingChannel.
        vm.selectCategory("2")
        vm.playChannel(channel)
        waitUntil { (vm.uiState.value as LiveUIState.Success).selectedCategoryId == "2" }
        assertEquals(channel, (vm.uiState.value as LiveUIState.Success).playingChannel)
    }

    @Test fun categoriesAndFullListsServedFromDiskAfterRestartWithoutNetwork() {
        // Suspend lambdas with XtreamRepository as receiver let the same six calls run on both
        // repositories through first.it() and restarted.it().
        val loads: List<suspend XtreamRepository.() -> List<Any>> = listOf(
            { loadLiveCategories() }, { loadMovieCategories() }, { loadSeriesCategories(false) },
            { loadLiveStreams(null) }, { loadMovies(null, false) }, { loadSeries(null, false) }
        )
        val first = loggedIn()
        val before = runBlocking { loads.map { first.it() } }
        // With the stub down, the new repository can only answer from the disk cache, which it
        // shares with the first one through the same context.
        stub.stop()
        val restarted = newRepository()
        val after = runBlocking { loads.map { restarted.it() } }
        // Two categories for each kind, then six channels, six movies and four series.
        assertEquals(listOf(2, 2, 2, 6, 6, 4), after.map { it.size })
        assertEquals(before, after)
        // Each screen lists its categories from disk, though its first real category's own list
        // isn't there and fails to load; its "all" entry then opens the full list from disk.
        val movies = MoviesViewModel(restarted).apply { loadMovies() }
        val series = SeriesViewModel(restarted).apply { loadSeries() }
        val live = LiveChannelsViewModel(restarted).apply { loadChannels() }
        // A one-second wall-clock wait lets the first real category's failed load finish before
        // "all" is chosen.
        val failed = System.currentTimeMillis() + 1_000
        waitUntil { System.currentTimeMillis() > failed }
        movies.selectCategory("all"); series.selectCategory("all"); live.selectCategory("all")
        // drop(3) and drop(2) remove the synthetic entries, so the remaining categories and the
        // "all" lists must equal what the repository served from disk.
        waitUntil(3_000) {
            (movies.uiState.value as? MoviesUIState.Success)?.let { it.categories.drop(3) == after[1] && it.movies == after[4] } == true &&
                (series.uiState.value as? SeriesUIState.Success)?.let { it.categories.drop(3) == after[2] && it.seriesList == after[5] } == true &&
                (live.uiState.value as? LiveUIState.Success)?.let { it.categories.drop(2) == after[0] && it.channels == after[3] } == true
        }
    }

    @Test fun refreshFetchesAgainInsteadOfServingCaches() {
        val vm = MoviesViewModel(loggedIn()).apply { loadMovies() }
        waitUntil { (vm.uiState.value as? MoviesUIState.Success)?.movies?.isNotEmpty() == true }
        vm.refreshMovies()
        // With the stub up, a refresh reloads the selected category's three movies.
        waitUntil { (vm.uiState.value as? MoviesUIState.Success)?.movies?.size == 3 }
        stub.stop()
        vm.refreshMovies()
        // With the stub down, a second refresh ends in Error instead of showing cached movies,
        // which shows that it goes to the network.
        waitUntil { vm.uiState.value is MoviesUIState.Error }
    }
}
