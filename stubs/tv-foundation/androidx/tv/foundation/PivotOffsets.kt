// Stand-in for androidx.tv:tv-foundation, which no registry serves: the members the app calls,
// with the names and signatures of tv-foundation 1.0.0-alpha10, on Compose Foundation's lazy
// layouts and BringIntoViewSpec.
package androidx.tv.foundation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.remember

@Immutable
class PivotOffsets(val parentFraction: Float = 0.3f, val childFraction: Float = 0f) {
    init {
        require(parentFraction in 0f..1f) { "parentFraction must be in [0,1]" }
        require(childFraction in 0f..1f) { "childFraction must be in [0,1]" }
    }
    override fun equals(other: Any?) =
        other is PivotOffsets && other.parentFraction == parentFraction && other.childFraction == childFraction
    override fun hashCode() = 31 * parentFraction.hashCode() + childFraction.hashCode()
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun WithPivot(pivotOffsets: PivotOffsets, content: @Composable () -> Unit) {
    val spec = remember(pivotOffsets) {
        object : BringIntoViewSpec {
            override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
                val target = pivotOffsets.parentFraction * containerSize - pivotOffsets.childFraction * size
                return offset - target
            }
        }
    }
    CompositionLocalProvider(LocalBringIntoViewSpec provides spec, content = content)
}

@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
annotation class ExperimentalTvFoundationApi
