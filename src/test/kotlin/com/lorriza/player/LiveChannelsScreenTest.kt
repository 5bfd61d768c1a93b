package com.lorriza.player

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import androidx.lifecycle.ViewModelProvider
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import com.lorriza.player.viewmodel.LiveChannelsViewModel
import com.lorriza.player.viewmodel.LiveUIState
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveChannelsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = AppUnderTest()
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before fun openLive() {
        app.saveSession()
        scenario = app.launch()
        rule.waitForText("Ao Vivo")
        rule.onNodeWithText("Ao Vivo").performClick()
        rule.waitForText("Central de Notícias")
    }

    @After fun tearDown() = app.stop()

    private fun gone(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()

    private fun View.playerView(): PlayerView? =
        this as? PlayerView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).playerView() } }

    private fun previewUri(): String? {
        var uri: String? = null
        scenario.onActivity { uri = it.window.decorView.playerView()?.player?.currentMediaItem?.localConfiguration?.uri?.toString() }
        return uri
    }

    /** The path: categories, a category's channels with what airs now, search, and a click that plays in the preview. */
    @Test fun listsSearchesAndPlaysInPreview() {
        rule.onNodeWithText("Notícias").assertExists()
        rule.onNodeWithText("Esportes").assertExists()
        rule.onNodeWithText("Mundo Agora").assertExists()
        rule.waitForText("Jornal da Tarde")

        rule.onNodeWithText("Buscar canal").performTextInput("mundo")
        waitUntil { gone("Central de Notícias") }
        rule.onNodeWithText("Mundo Agora").assertExists()
        rule.onNodeWithText("mundo").performTextClearance()
        rule.waitForText("Central de Notícias")

        rule.onNodeWithText("Esportes").performClick()
        rule.waitForText("Arena Futebol")
        rule.onNodeWithText("Notícias").performClick()
        rule.waitForText("Central de Notícias")
        rule.onNodeWithText("Central de Notícias").performClick()
        // The compose rule's wait, unlike the looper-only one, also runs the frames that attach the PlayerView.
        rule.waitUntil(10_000) { previewUri()?.endsWith("/live/demo/demo123/101.ts") == true }
    }

    /** toggleFavorite emits a state equal to the old one: the heart must still turn, and the channel be listed under favourites and leave them. */
    @Test fun favouriteShowsAtOnceAndUnderFavourites() {
        rule.onNode(hasContentDescription("Favoritar") and hasAnyAncestor(hasText("Mundo Agora"))).performClick()
        rule.onNode(hasContentDescription("Remover dos favoritos") and hasAnyAncestor(hasText("Mundo Agora"))).assertExists()
        rule.onNodeWithText("Meus Favoritos ❤️").performClick()
        waitUntil { gone("Central de Notícias") }
        rule.onNodeWithText("Mundo Agora").assertExists()
        // Removed while favourites are shown: it leaves the list.
        rule.onNode(hasContentDescription("Remover dos favoritos") and hasAnyAncestor(hasText("Mundo Agora"))).performClick()
        waitUntil { gone("Mundo Agora") }
    }

    /** The guide lists epgList, which focus fills: after focus moves to another row it must still show the playing channel's programmes. */
    @Test fun guideShowsPlayingChannelAfterFocusMoves() {
        rule.onNodeWithText("Central de Notícias").performClick()
        rule.waitForText("Guia")
        rule.onNodeWithText("Mundo Agora").performSemanticsAction(SemanticsActions.RequestFocus)
        val vm = liveVM()
        waitUntil { (vm.uiState.value as LiveUIState.Success).epgList.any { it.title == "Conexão Internacional" } }

        rule.onNodeWithText("Guia").performClick()
        rule.waitForText("GUIA DE PROGRAMAÇÃO")
        rule.waitForText("Bom Dia Cidade")
        assertTrue(gone("Conexão Internacional"))
    }

    private fun liveVM(): LiveChannelsViewModel {
        lateinit var vm: LiveChannelsViewModel
        scenario.onActivity { vm = ViewModelProvider(it)[LiveChannelsViewModel::class.java] }
        return vm
    }
}
