/*
 * Checks the movies screen through MainActivity. openMovies saves a session, launches, opens
 * "Filmes" and waits for the first category's posters. Tests then switch categories, type into the
 * search field, open details and start playback. They check visible nodes, on-screen order via
 * node bounds, what PlaybackHistoryManager holds, and the URL of the ready player. Watched marks
 * are written before openMovies so the screen reads them on its first load.
 */
package com.lorriza.player

import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.lorriza.player.data.PlaybackHistoryManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MoviesScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = AppUnderTest()

    @After fun tearDown() = app.stop()

    /** Home with a saved session, then the navigation bar's "Filmes": the first category's posters. */
    private fun openMovies(): ActivityScenario<MainActivity> {
        app.saveSession()
        val scenario = app.launch()
        rule.waitForText("Filmes")
        rule.onNodeWithText("Filmes").performClick()
        rule.waitForText("O Último Horizonte")
        return scenario
    }

    /**
     * Unlike the boolean helper in the live-channels test, this one blocks until no node with the
     * text remains.
     */
    private fun gone(text: String) = waitUntil { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /**
     * The detail page is recognised by its "ASSISTIR" button.
     */
    private fun openDetail(name: String) {
        rule.onNodeWithText(name).performClick()
        rule.waitForText("ASSISTIR")
    }

    @Test fun listsCategoriesAndPostersWithWatchedBadgeAndSearchNarrowsTheGrid() {
        // Marking 202 watched before launch must give exactly one "Assistido" badge in the grid.
        PlaybackHistoryManager(app.context).markMovieAsWatched("202")
        openMovies()
        listOf("FILMES", "Todos os Filmes", "Ação", "Comédia", "Fúria na Estrada", "Operação Aurora")
            .forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("Meus Favoritos", substring = true).assertExists()
        rule.onNodeWithText("Recém Adicionados", substring = true).assertExists()
        assertEquals(1, rule.onAllNodesWithContentDescription("Assistido").fetchSemanticsNodes().size)

        // Choosing "Comédia" replaces the grid: a comedy appears and the first category's "O
        // Último Horizonte" goes.
        rule.onNodeWithText("Comédia").performClick()
        rule.waitForText("O Vizinho Perfeito")
        gone("O Último Horizonte")

        // The search field is found by its set-text action. The upper-case "FÉRIAS" still matches
        // "Férias em Família", so case is ignored, and the other comedies drop out.
        rule.onNode(hasSetTextAction()).performTextInput("FÉRIAS")
        gone("O Vizinho Perfeito")
        rule.onNodeWithText("Férias em Família").assertExists()
        rule.onNodeWithText("Casamento às Avessas").assertDoesNotExist()
    }

    @Test fun recentHoldsTheNewestFirstAndFavoritesWhatWasMarkedInTheDetail() {
        openMovies()
        rule.onNodeWithText("Recém Adicionados", substring = true).performClick()
        rule.waitForText("O Vizinho Perfeito")
        // The stub lists 201..206 in order; the newest (206) must come before the oldest (201).
        assertTrue(
            rule.onNodeWithText("O Vizinho Perfeito").getBoundsInRoot().top <
                rule.onNodeWithText("O Último Horizonte").getBoundsInRoot().top
        )

        openDetail("Operação Aurora")
        // After the click the button's label reads "Favorito", which confirms the mark took
        // effect.
        rule.onNodeWithText("Adicionar Favorito").performClick()
        rule.onNodeWithText("Favorito").assertExists()
        rule.onNodeWithContentDescription("Voltar").performClick()
        rule.waitForText("Meus Favoritos", substring = true)
        // The favourites list then holds the marked movie and not the other movies.
        rule.onNodeWithText("Meus Favoritos", substring = true).performClick()
        gone("O Vizinho Perfeito")
        rule.onNodeWithText("Operação Aurora").assertExists()
        rule.onNodeWithText("Fúria na Estrada").assertDoesNotExist()
    }

    @Test fun selectingAMovieOpensItsDetailAndPlayAddsItToContinueWatchingAndOpensThePlayer() {
        // Marked watched beforehand so the detail page shows "Assistido".
        PlaybackHistoryManager(app.context).markMovieAsWatched("201")
        val scenario = openMovies()
        openDetail("O Último Horizonte")
        rule.onNodeWithText("O Último Horizonte").assertExists()
        // The detail page shows only the chosen movie, not its grid neighbours.
        rule.onNodeWithText("Fúria na Estrada").assertDoesNotExist()
        rule.onNodeWithText("Assistido").assertExists()

        rule.onNodeWithText("ASSISTIR").performClick()
        rule.readyPlayerView(scenario, "/movie/demo/demo123/201.mp4")
        // Playing puts the movie at the head of continue watching with its id, type and name.
        val item = PlaybackHistoryManager(app.context).getContinueWatchingList().first()
        assertEquals(listOf("201", "movie", "O Último Horizonte"), listOf(item.id, item.type, item.name))
    }
}
