/*
 * Builds each supported ViewModel around the one repository given to the factory, so all of them
 * share that instance, and throws IllegalArgumentException for any other class.
 */
package com.lorriza.player.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorriza.player.repository.XtreamRepository

class ViewModelFactory(private val repository: XtreamRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Branches are tried in order, so a request for a common supertype, such as ViewModel
        // itself, gets a LoginViewModel.
        val viewModel = when {
            modelClass.isAssignableFrom(LoginViewModel::class.java) -> LoginViewModel(repository)
            modelClass.isAssignableFrom(LiveChannelsViewModel::class.java) -> LiveChannelsViewModel(repository)
            modelClass.isAssignableFrom(MoviesViewModel::class.java) -> MoviesViewModel(repository)
            modelClass.isAssignableFrom(SeriesViewModel::class.java) -> SeriesViewModel(repository)
            modelClass.isAssignableFrom(PlayerViewModel::class.java) -> PlayerViewModel(repository)
            else -> throw IllegalArgumentException("Classe ViewModel desconhecida: ${modelClass.name}")
        }
        // The cast holds because isAssignableFrom confirmed that the built class is modelClass or
        // a subtype of it.
        return viewModel as T
    }
}
