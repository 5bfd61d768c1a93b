/*
 * Starts the app without a saved session under Robolectric and checks that the login screen
 * appears with a provider from the backend. Native graphics mode makes views draw real pixels, so
 * rendering the decor view into a bitmap yields a real screenshot, written as PNG.
 */
package com.lorriza.player

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    /**
     * An empty rule, because the activity is started by the scenario from app.launch(), not by the
     * rule.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app = AppUnderTest()

    @After fun tearDown() = app.stop()

    /** The README's start: the launcher shows login with the backend's providers; a PNG of it is written. */
    @Test fun startWithoutSessionShowsLoginWithProviders() {
        val scenario = app.launch()
        rule.waitForText("Nebula Play")
        rule.onNodeWithText("Andromeda TV").assertExists()
        scenario.onActivity { activity ->
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the test's working directory; mkdirs creates the folders on
            // the first run.
            val png = File("target/screenshots/start.png").apply { parentFile.mkdirs() }
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot of the start screen: ${png.absolutePath}")
        }
    }
}
