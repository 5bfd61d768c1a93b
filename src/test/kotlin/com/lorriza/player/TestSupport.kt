package com.lorriza.player

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lorriza.player.data.SessionManager
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/**
 * The stub server with the backend setting pointed at it, and the app started as a launcher would
 * start it. A saved session for the active account makes the app start at home.
 */
class AppUnderTest {
    val stub: StubServer = StubServer.start()
    val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * No trailing slash, matching the dns the stub's providers list reports, so the saved session
     * points at the same host.
     */
    val dns: String = stub.baseUrl.trimEnd('/')

    init {
        // Set before launch(), so the app's backend setting already points at this stub when it
        // starts.
        System.setProperty("backend.url", stub.baseUrl)
    }

    fun saveSession() = SessionManager(context).saveSession(
        dns, "demo", "demo123", "Andromeda TV", "${stub.baseUrl}img/logo.png", "#E53935", "#1E1E1E"
    )

    private var scenario: ActivityScenario<MainActivity>? = null

    fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also { scenario = it }

    /** Closes the app first, so its players are released before the next test starts. */
    fun stop() {
        scenario?.close()
        stub.stop()
    }
}

/** Runs the main looper until the condition holds: view models finish their IO there. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        // The condition is checked first, so one that holds at the deadline still passes.
        check(System.currentTimeMillis() < deadline) { "condition not met in $timeoutMs ms" }
        // Robolectric's main looper does not run by itself; posted work only runs when idled here.
        shadowOf(Looper.getMainLooper()).idle()
        // Gives background IO threads time to post their results before the next check.
        Thread.sleep(20)
    }
}

/** Waits until a node with this text (or a substring of it) is in the composition. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) =
    com.lorriza.player.waitUntil(timeoutMs) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

/** Waits for the full-screen player to be ready on a URL ending in urlEnd, and returns its view. */
fun ComposeTestRule.readyPlayerView(scenario: ActivityScenario<MainActivity>, urlEnd: String): PlayerView {
    var found: PlayerView? = null
    com.lorriza.player.waitUntil {
        // Lets pending recompositions finish before the view tree is searched.
        waitForIdle()
        scenario.onActivity { activity ->
            found = playerViews(activity.window.decorView).firstOrNull {
                it.player?.playbackState == Player.STATE_READY &&
                    it.player?.currentMediaItem?.localConfiguration?.uri.toString().endsWith(urlEnd)
            }
        }
        found != null
    }
    // Not null here: waitUntil returns only once found is set, and otherwise throws.
    return found!!
}

/**
 * Depth-first search of the view tree; the first match in this order is the one returned.
 */
private fun playerViews(v: View): List<PlayerView> = when (v) {
    is PlayerView -> listOf(v)
    is ViewGroup -> (0 until v.childCount).flatMap { playerViews(v.getChildAt(it)) }
    else -> emptyList()
}
