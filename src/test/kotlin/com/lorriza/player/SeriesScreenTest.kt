/*
 * Checks the series screens through MainActivity. openSeries saves a session, launches, opens
 * "Séries" and waits for a series from the first provider category; openEstacaoCentral goes on
 * into that series' detail. Tests check the category list, the in-progress badge, search, season
 * tabs, back navigation and episode playback. History seeded before openSeries is what the badges
 * come from.
 */
package com.lorriza.player

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.lorriza.player.data.PlaybackHistoryManager
import com.lorriza.player.model.ContinueWatchingItem
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeriesScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = AppUnderTest()

    @After fun tearDown() = app.stop()

    /** From home to the series screen by the navigation bar; the first provider category is shown. */
    private fun openSeries(): ActivityScenario<MainActivity> {
        app.saveSession()
        val scenario = app.launch()
        rule.waitForText("Séries")
        rule.onNodeWithText("Séries").performClick()
        rule.waitForText("Segredos do Vale")
        return scenario
    }

    /**
     * Waits for the first episode, which shows the detail has loaded its seasons.
     */
    private fun openEstacaoCentral(): ActivityScenario<MainActivity> = openSeries().also {
        rule.onNodeWithText("Estação Central").performClick()
        rule.waitForText("Estação Central - Episódio 1")
    }

    @Test fun browseSearchAndOpenSeasons() {
        // Progress in 301 only: its card alone gets the badge.
        PlaybackHistoryManager(app.context).addContinueWatching(
            ContinueWatchingItem("4112", "Estação Central - Episódio 2", null, "series", 1L, seriesId = 301)
        )
        openSeries()
        listOf("Todas as Séries", "Minhas Favoritas ❤️", "Recém Adicionadas 🆕", "Drama", "Animação")
            .forEach { rule.onNodeWithText(it).assertExists() }
        // Exactly one "Em andamento" badge, and it is merged with the "Estação Central" card's
        // text.
        rule.onAllNodes(hasContentDescription("Em andamento")).assertCountEquals(1)
        rule.onNode(hasContentDescription("Em andamento") and hasText("Estação Central")).assertExists()

        // Switching to "Animação" hides the drama series until "Drama" is chosen again.
        rule.onNodeWithText("Animação").performClick()
        rule.waitForText("Pequenos Heróis")
        rule.onNodeWithText("Estação Central").assertDoesNotExist()
        rule.onNodeWithText("Drama").performClick()
        rule.waitForText("Estação Central")

        // The lower-case "estação" still matches "Estação Central" and filters out "Segredos do
        // Vale".
        rule.onNode(hasSetTextAction()).performTextInput("estação")
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Segredos do Vale")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Estação Central").performClick()

        // Seasons 1 and 2, the first chosen; choosing the second shows its two episodes.
        rule.waitForText("Estação Central - Episódio 3")
        rule.onNodeWithText("Temporada 1").assertExists()
        // The header text " - Temporada 1" is distinct from the tab label "Temporada 1", so both
        // the tab and the header of the chosen season are checked.
        rule.onNodeWithText(" - Temporada 1").assertExists()
        rule.onNodeWithText("Temporada 2").performClick()
        rule.waitForText(" - Temporada 2")
        rule.onNodeWithText("Estação Central - Episódio 2").assertExists()
        rule.onNodeWithText("Estação Central - Episódio 3").assertDoesNotExist()
    }

    /** Segredos do Vale has only a season 2: after Estação Central, its own first season is the default. */
    @Test fun anotherSeriesOpensOnItsOwnFirstSeason() {
        val scenario = openEstacaoCentral()
        // Back goes through the dispatcher, as the system back button would, returning to the
        // series list.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Segredos do Vale").performClick()
        rule.waitForText("Segredos do Vale - Episódio 1")
        rule.onNodeWithText(" - Temporada 2").assertExists()
    }

    /**
     * Clicking an episode marks it watched under series 301, adds it to continue watching with
     * that series id, and opens the player on its URL.
     */
    @Test fun episodeClickMarksWatchedAddsContinueWatchingAndOpensThePlayer() {
        val scenario = openEstacaoCentral()
        rule.onNodeWithText("Estação Central - Episódio 1").performClick()
        rule.readyPlayerView(scenario, "/series/demo/demo123/4111.mp4")
        val history = PlaybackHistoryManager(app.context)
        assertTrue(history.isWatched(301, "4111"))
        assertTrue(history.getContinueWatchingList().any { it.id == "4111" && it.seriesId == 301 })
    }
}
