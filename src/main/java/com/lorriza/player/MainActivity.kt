package com.lorriza.player

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.lorriza.player.data.DataCacheManager
import com.lorriza.player.data.PlaybackHistoryManager
import com.lorriza.player.data.SessionManager
import com.lorriza.player.network.RetrofitClient
import com.lorriza.player.repository.XtreamRepository
import com.lorriza.player.viewmodel.LiveChannelsViewModel
import com.lorriza.player.viewmodel.LoginViewModel
import com.lorriza.player.viewmodel.MoviesViewModel
import com.lorriza.player.viewmodel.SeriesViewModel
import com.lorriza.player.viewmodel.ViewModelFactory

/**
 * The launcher: builds the repository, managers and view models, puts a saved session back into
 * the repository and shows the navigation graph, at home with a session and at login without one.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sessionManager = SessionManager(this)
        // A null session means nothing was saved, which starts the app at login.
        val session = sessionManager.getSession()
        // Until a provider is picked there is no DNS; the service is replaced by onUpdateDns.
        val repository = XtreamRepository(
            RetrofitClient.createXtreamService(session?.dns?.ifEmpty { null } ?: "http://localhost/"),
            RetrofitClient.createBackendService(),
            PlaybackHistoryManager(this),
            sessionManager,
            DataCacheManager(this)
        )
        // Both steps run before setContent, so home's first loads already see the saved
        // credentials and DNS.
        if (session != null) {
            repository.saveCredentials(session.user, session.pass)
            repository.updateXtreamService(
                RetrofitClient.createXtreamService(session.dns), session.dns,
                session.name, session.logo, session.primary, session.secondary
            )
        }
        // View models come from this activity's ViewModelStore, so a configuration change returns
        // the same instances.
        val provider = ViewModelProvider(this, ViewModelFactory(repository))
        setContent {
            AppNavigation(
                repository = repository,
                loginVM = provider[LoginViewModel::class.java],
                liveVM = provider[LiveChannelsViewModel::class.java],
                moviesVM = provider[MoviesViewModel::class.java],
                seriesVM = provider[SeriesViewModel::class.java],
                startDestination = if (session != null) "home" else "login"
            )
        }
    }
}
