/*
 * Shows a stream in the video player from navigation arguments and, for series, finds which
 * episode follows the current one. Arguments are read with fallbacks, the series detail is
 * requested when `seriesId` changes, and the next episode is worked out again whenever the detail
 * or `episodeId` changes. The `onNext` callback builds that episode's URL and title and navigates
 * to it, replacing the current player entry.
 */
package com.lorriza.player

import android.net.Uri
import android.util.Log

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.lorriza.player.model.XtreamEpisode
import com.lorriza.player.repository.XtreamRepository
import com.lorriza.player.ui.VideoPlayerScreen
import com.lorriza.player.viewmodel.SeriesViewModel

class PlayerDestination(
    private val seriesVM: SeriesViewModel,
    private val repository: XtreamRepository,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        val url = backStackEntry.arguments?.getString("url") ?: ""
        val type = backStackEntry.arguments?.getString("type") ?: "series"
        // The -1 fallback applies only when there is no arguments bundle at all; if the bundle
        // exists but lacks the key, `getInt` yields 0.
        val seriesId = backStackEntry.arguments?.getInt("seriesId") ?: -1
        val episodeId = backStackEntry.arguments?.getString("episodeId") ?: ""
        val contentId = backStackEntry.arguments?.getString("contentId") ?: ""
        val title = backStackEntry.arguments?.getString("title") ?: ""
        
        // Keyed on `seriesId`, so recompositions do not repeat the request; it runs again only
        // when the id changes.
        LaunchedEffect(seriesId) { requestSeriesDetail(type, seriesId, seriesVM) }
        
        // `remember` keeps the resolved episode across recompositions, and the `episodeTitle` and
        // `onNext` arguments below read it.
        val nextEpisode = remember { mutableStateOf<XtreamEpisode?>(null) }
        val seriesDetailState = seriesVM.detailState.collectAsState()
        val seriesDetail = seriesDetailState.value
        
        // Keyed on both values, so a newly loaded detail or a different current episode causes the
        // next episode to be resolved again.
        LaunchedEffect(seriesDetail, episodeId) {
            resolveNextEpisode(type, episodeId, seriesVM, seriesDetailState, nextEpisode)
        }
        
        VideoPlayerScreen(
            streamUrl = url,
            type = type,
            contentId = contentId,
            title = title,
            episodeTitle = nextEpisode.value?.title,
            repository = repository,
            onBack = { navController.popBackStack() },
            onNext = {
                // Replaces the current player entry with the next episode
                val next = nextEpisode.value
                val nextId = next?.id
                if (next != null && nextId != null) {
                    val dns = repository.getCurrentDns()
                    val nextUrl = repository.buildStreamUrl(dns, nextId, "series", next.extension)
                    val encoded = Uri.encode(nextUrl)
                    val encId = Uri.encode(nextId)
                    // `substringBeforeLast` with the whole title as its fallback strips the last "
                    // - " part, so "Show - Ep 1" becomes "Show" and a title with no separator
                    // stays as it is.
                    val cleanTitle = seriesVM.getCleanEpisodeTitle(title.substringBeforeLast(" - ", title), next.title)
                    val encTitle = Uri.encode("${title.substringBeforeLast(" - ", title)} - $cleanTitle")
                    Log.d("PLAYER_DEBUG", "Navegando para o próximo: $nextUrl")
                    // The next episode is marked as watched before the navigation happens.
                    seriesVM.markAsWatched(seriesId, nextId)
                    navController.navigate("player?url=$encoded&type=series&seriesId=$seriesId&episodeId=$encId&contentId=$encId&title=$encTitle") {
                        // The pattern matches the player route template, and `inclusive` pops the
                        // current player too.
                        popUpTo("player?url={url}&type={type}&seriesId={seriesId}&episodeId={episodeId}&contentId={contentId}&title={title}") { inclusive = true }
                    }
                }
            }
        )
    }
}
