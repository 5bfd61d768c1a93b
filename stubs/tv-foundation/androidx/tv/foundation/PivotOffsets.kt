// Stand-in for androidx.tv:tv-foundation, which no registry serves: the members and parameters the
// app calls, named as in tv-foundation 1.0.0-alpha10, on Compose Foundation's lazy layouts and
// BringIntoViewSpec.
package androidx.tv.foundation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.remember

/**
 * Takes only parentFraction; tv-foundation's PivotOffsets also takes a childFraction.
 */
@Immutable
class PivotOffsets(val parentFraction: Float = 0.3f)

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun WithPivot(pivotOffsets: PivotOffsets, content: @Composable () -> Unit) {
    // Scrolls so that the focused child starts at parentFraction of the container.
    val spec = remember(pivotOffsets.parentFraction) {
        object : BringIntoViewSpec {
            override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float =
                offset - pivotOffsets.parentFraction * containerSize
        }
    }
    CompositionLocalProvider(LocalBringIntoViewSpec provides spec, content = content)
}

@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
annotation class ExperimentalTvFoundationApi
