/*
 * Exercises login, home and logout through the real MainActivity against the stub server. Tests
 * start either at the provider list or, after saveSession, at home. They check on-screen text, the
 * session SessionManager stores, and the catalogue cache files in the app's cache directory.
 * pickProviderAndType holds the shared login steps: choose "Andromeda TV", type the credentials,
 * press "ENTRAR". Each test launches its own activity, and tearDown closes it and stops the stub.
 */
package com.lorriza.player

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.lorriza.player.data.PlaybackHistoryManager
import com.lorriza.player.data.SessionManager
import com.lorriza.player.model.ContinueWatchingItem
import com.lorriza.player.viewmodel.LiveChannelsViewModel
import com.lorriza.player.viewmodel.LiveUIState
import com.lorriza.player.viewmodel.MoviesUIState
import com.lorriza.player.viewmodel.MoviesViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginHomeTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = AppUnderTest()

    @After fun tearDown() = app.stop()

    /**
     * Waits first because the provider list is fetched from the backend. The password field is
     * left untouched when pass is empty, so the form's empty-field check can be reached.
     */
    private fun pickProviderAndType(user: String, pass: String) {
        rule.waitForText("Andromeda TV")
        rule.onNodeWithText("Andromeda TV").performClick()
        rule.onNodeWithText("Usuário").performTextInput(user)
        if (pass.isNotEmpty()) rule.onNodeWithText("Senha").performTextInput(pass)
        rule.onNodeWithText("ENTRAR").performClick()
    }

    /**
     * The stored session must carry the stub's DNS and the provider's primary colour, and the
     * provider name stays visible on home.
     */
    @Test fun loginThroughTheScreenReachesHomeWithTheProvidersBranding() {
        app.launch()
        pickProviderAndType("demo", "demo123")
        rule.waitForText("Início")
        val session = SessionManager(app.context).getSession()!!
        assertEquals(app.dns, session.dns)
        assertEquals("#E53935", session.primary)
        rule.onNodeWithText("Andromeda TV").assertExists()
    }

    @Test fun refusedLoginsShowTheirMessageOnTheScreen() {
        app.launch()
        pickProviderAndType("demo", "")
        rule.waitForText("Preencha todos os campos")
        // The user field still holds "demo" from the first attempt, so only the password is typed.
        rule.onNodeWithText("Senha").performTextInput("errada")
        rule.onNodeWithText("ENTRAR").performClick()
        rule.waitForText("Usuário ou senha expirados ou incorretos (Erro 401).")
        assertNull(SessionManager(app.context).getSession())
    }

    @Test fun savedSessionStartsAtHomeWhereContinueWatchingOpensDetailsAndLogoutReturnsToLogin() {
        app.saveSession()
        // Position 60_000 of duration 120_000 ms puts the movie in home's continue-watching
        // section before launch.
        PlaybackHistoryManager(app.context).addContinueWatching(
            ContinueWatchingItem("201", "O Último Horizonte", null, "movie", 1L, position = 60_000, duration = 120_000)
        )
        app.launch()
        rule.waitForText("O Último Horizonte")
        // Home loads the full lists that details are found in; series come last.
        waitUntil { File(app.context.cacheDir, "cache_series_all.json").exists() }
        // The detail page is recognised by its "ASSISTIR" button. Back returns to home, where
        // "Sair" logs out.
        rule.onNodeWithText("Detalhes").performClick()
        rule.waitForText("ASSISTIR")
        rule.onNodeWithContentDescription("Voltar").performClick()
        rule.onNodeWithContentDescription("Sair").performClick()
        // Logout leads to the provider picker and leaves no saved session.
        rule.waitForText("Escolha seu provedor")
        assertNull(SessionManager(app.context).getSession())
    }

    @Test fun refreshReloadsTheCatalogues() {
        app.saveSession()
        val scenario = app.launch()
        lateinit var movies: MoviesViewModel
        lateinit var live: LiveChannelsViewModel
        // Both view models are fetched right after launch, before any waiting, so the waits below
        // watch the instances the screens use.
        scenario.onActivity {
            movies = ViewModelProvider(it)[MoviesViewModel::class.java]
            live = ViewModelProvider(it)[LiveChannelsViewModel::class.java]
        }
        // Waiting for the first Success means the initial load has written the category caches.
        // Deleting them afterwards shows that "Atualizar" writes them again.
        waitUntil { movies.uiState.value is MoviesUIState.Success }
        val cached = listOf("live_categories", "movie_categories", "series_categories")
            .map { File(app.context.cacheDir, "cache_$it.json") }
        cached.forEach { it.delete() }
        rule.onNodeWithText("Atualizar").performClick()
        waitUntil { cached.all { it.exists() } }
        waitUntil { live.uiState.value is LiveUIState.Success && movies.uiState.value is MoviesUIState.Success }
        // Category "10" from the stub must be back in the reloaded movie categories.
        assertTrue((movies.uiState.value as MoviesUIState.Success).categories.any { it.id == "10" })
    }
}
