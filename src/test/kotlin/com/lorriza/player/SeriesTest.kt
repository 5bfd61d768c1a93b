/*
 * Tests SeriesViewModel without UI on the DataLayerTest base, against a logged-in repository.
 * seasons loads a series detail and waits for Success, returning episodes grouped by season key.
 * The tests cover both episode layouts the stub serves, next-episode order, and a failed fetch.
 */
package com.lorriza.player

import com.lorriza.player.model.XtreamEpisode
import com.lorriza.player.viewmodel.SeriesDetailUIState
import com.lorriza.player.viewmodel.SeriesViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SeriesTest : DataLayerTest() {

    private fun seasons(vm: SeriesViewModel, seriesId: Int): Map<String, List<XtreamEpisode>> {
        vm.loadSeriesDetail(seriesId)
        waitUntil { vm.detailState.value is SeriesDetailUIState.Success }
        return (vm.detailState.value as SeriesDetailUIState.Success).seasons
    }

    /**
     * Reduces each season to its episode ids so maps compare by value.
     */
    private fun ids(seasons: Map<String, List<XtreamEpisode>>) = seasons.mapValues { (_, eps) -> eps.map { it.id } }

    @Test fun episodesFromSeasonObjectAndFromFlatArray() {
        val vm = SeriesViewModel(loggedIn())
        assertEquals(mapOf("1" to listOf("4111", "4112", "4113"), "2" to listOf("4121", "4122")), ids(seasons(vm, 301)))
        // Resetting lets the next wait see the new Success state instead of the old one.
        vm.resetState()
        // All of 304's episodes land under season "1".
        assertEquals(mapOf("1" to listOf("4411", "4412", "4413")), ids(seasons(vm, 304)))
    }

    @Test fun nextEpisodeWithinSeasonAcrossSeasonsAndNoneAfterLast() {
        val vm = SeriesViewModel(loggedIn())
        val seasons = seasons(vm, 301)
        // Finds the episode object by id across all seasons, then asks for the one that follows
        // it.
        fun next(id: String) = vm.getNextEpisode(seasons.values.flatten().first { it.id == id }, seasons)?.id
        assertEquals("4112", next("4111"))
        assertEquals("4121", next("4113"))
        assertNull(next("4122"))
    }

    /** A detail that can't be fetched must end in the Error state (not an uncaught exception). */
    @Test fun detailFailureShowsAsError() {
        val vm = SeriesViewModel(loggedIn())
        // Stopped after the view model exists, so only the detail fetch fails; the 3-second limit
        // bounds the wait.
        stub.stop()
        vm.loadSeriesDetail(301)
        waitUntil(3_000) { vm.detailState.value is SeriesDetailUIState.Error }
    }
}
