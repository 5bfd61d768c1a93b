/*
 * Tests the full-screen player. playFromHome seeds continue watching, starts at home, clicks the
 * item's hero and returns the PlayerView once it is ready on the expected URL. Tests then drive
 * the ExoPlayer directly through seeks and the UI through back and options. They check what
 * PlaybackHistoryManager recorded, the track selection overrides, and the view's resize mode.
 * history shares the app's context, so positions written before launch are seen by the app, and
 * what the app saves is read back here.
 */
package com.lorriza.player

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import com.lorriza.player.data.PlaybackHistoryManager
import com.lorriza.player.model.ContinueWatchingItem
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
class PlayerTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = AppUnderTest()
    private val history = PlaybackHistoryManager(app.context)
    /**
     * Movie 201 with no position or duration, so nothing but a saved position decides where
     * playback starts.
     */
    private val movie = ContinueWatchingItem("201", "O Último Horizonte", null, "movie", 1L)
    private lateinit var scenario: ActivityScenario<MainActivity>

    @After fun tearDown() = app.stop()

    /** Home's continue-watching hero plays the item; returns the player view once it is ready. */
    private fun playFromHome(item: ContinueWatchingItem, urlEnd: String): PlayerView {
        app.saveSession()
        history.addContinueWatching(item)
        scenario = app.launch()
        rule.waitForText("Continuar Assistindo")
        rule.onNodeWithContentDescription(item.name).performClick()
        // scenario is also stored in the field for tests that later wait on another player.
        return rule.readyPlayerView(scenario, urlEnd)
    }

    @Test fun movieResumesAndLeavingSavesPositionAndProgress() {
        history.savePosition("201", 1000L)
        val player = playFromHome(movie, "/movie/demo/demo123/201.mp4").player as ExoPlayer
        // The 500 ms tolerance absorbs playback advancing between ready and the read. Resuming
        // means starting near the saved 1000 ms.
        assertEquals(1000.0, player.currentPosition.toDouble(), 500.0)
        // Merely starting playback is enough to mark the movie watched.
        assertTrue(history.isMovieWatched("201"))

        // After seeking to 6 s and going back, the saved position and the continue-watching entry
        // both read about 6000 ms. The entry also gets the stub media's duration of about 12000
        // ms.
        player.seekTo(6_000)
        rule.onNodeWithContentDescription("Voltar").performClick()
        rule.waitForText("Continuar Assistindo")
        assertEquals(6_000.0, history.getPosition("201").toDouble(), 500.0)
        val item = history.getContinueWatchingList().first { it.id == "201" }
        assertEquals(6_000.0, item.position.toDouble(), 500.0)
        assertEquals(12_000.0, item.duration.toDouble(), 500.0)
    }

    @Test fun leavingNearTheEndResetsThePosition() {
        val player = playFromHome(movie, "/movie/demo/demo123/201.mp4").player as ExoPlayer
        // Leaving 50 ms before the end counts as finished, so the stored position becomes 0
        // instead of the last position.
        player.seekTo(player.duration - 50)
        rule.onNodeWithContentDescription("Voltar").performClick()
        rule.waitForText("Continuar Assistindo")
        assertEquals(0L, history.getPosition("201"))
    }

    @Test fun optionsListTheMediaTracksAndApplyTheChoices() {
        val view = playFromHome(movie, "/movie/demo/demo123/201.mp4")
        val player = view.player as ExoPlayer

        rule.onNodeWithContentDescription("Opções").performClick()
        // The options list the audio languages, "pt" and "en". Choosing "en" must override the
        // English audio group to its track 0.
        rule.waitForText("pt")
        rule.onNodeWithText("en").performClick()
        val audio = player.currentTracks.groups.first { it.type == C.TRACK_TYPE_AUDIO && it.getTrackFormat(0).language == "en" }
        assertEquals(listOf(0), player.trackSelectionParameters.overrides[audio.mediaTrackGroup]?.trackIndices)

        rule.onNodeWithContentDescription("Opções").performClick()
        // The subtitle list also offers "pt". The screen settings then switch the view to zoom.
        rule.onNodeWithText("Legendas").performClick()
        rule.waitForText("pt")
        rule.onNodeWithText("Tela").performClick()
        rule.onNodeWithText("Zoom (Sem Bordas)").performClick()
        // waitForIdle lets the choice reach the view before its resizeMode is read.
        rule.waitForIdle()
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, view.resizeMode)
    }

    @Test fun nextPlaysTheFollowingEpisodeAndMarksItWatched() {
        // Episode 4113 is the last of season 1 of series 301, so the next one offered is 4121,
        // which opens season 2.
        val episode = ContinueWatchingItem("4113", "Estação Central - Episódio 3", null, "series", 1L, seriesId = 301)
        playFromHome(episode, "/series/demo/demo123/4113.mp4")
        rule.waitForText("Próximo: Estação Central - Episódio 1")
        rule.onNodeWithText("Próximo: Estação Central - Episódio 1").performClick()
        // Reuses the scenario stored by playFromHome and waits for the player to switch to the
        // next episode's URL.
        rule.readyPlayerView(scenario, "/series/demo/demo123/4121.mp4")
        assertTrue(history.isWatched(301, "4121"))
    }
}
