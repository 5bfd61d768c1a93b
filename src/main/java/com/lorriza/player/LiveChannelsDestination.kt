/*
 * Renders the live channels screen for a navigation entry and turns a chosen channel into
 * playback. The class holds the view model, nav controller and repository. invoke passes two
 * callbacks: one pops the back stack, the other builds a live stream URL from the current DNS and
 * opens the player route with it.
 */
package com.lorriza.player

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorriza.player.repository.XtreamRepository
import com.lorriza.player.ui.LiveChannelsScreen
import com.lorriza.player.viewmodel.LiveChannelsViewModel

class LiveChannelsDestination(
    private val liveVM: LiveChannelsViewModel,
    private val navController: NavHostController,
    private val repository: XtreamRepository
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        LiveChannelsScreen(
            vm = liveVM,
            onBack = remember(navController) { { navController.popBackStack() } },
            onChannelSelect = remember(repository, navController) {
                { channel ->
                    val streamUrl = repository.buildStreamUrl(repository.getCurrentDns(), channel.streamId.toString(), "live")
                    // Encoding keeps any ? or & inside the stream URL or channel name from
                    // splitting the player route's query.
                    val safeUrl = Uri.encode(streamUrl)
                    val safeName = Uri.encode(channel.name)
                    navController.navigate("player?url=$safeUrl&type=live&title=$safeName")
                }
            }
        )
    }
}
