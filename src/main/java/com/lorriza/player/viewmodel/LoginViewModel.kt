/*
 * Backs the login screen: when created it fetches the provider list, and login checks that all
 * fields are filled before asking the repository to authenticate. Progress and outcomes go out
 * through read-only StateFlows. Failures from either path end up in loginState as an Error, so a
 * failed provider fetch appears as a login error. resetState returns the screen to Idle once a
 * result has been handled.
 */
package com.lorriza.player.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorriza.player.model.ProviderConfig
import com.lorriza.player.repository.XtreamRepository
import com.lorriza.player.repository.requestLogin
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LoginViewModel(private val repository: XtreamRepository) : ViewModel() {
    private val _loginState = MutableStateFlow<LoginUIState>(LoginUIState.Idle)
    val loginState: StateFlow<LoginUIState> = _loginState

    private val _providers = MutableStateFlow<List<ProviderConfig>>(emptyList())
    val providers: StateFlow<List<ProviderConfig>> = _providers

    private val _isLoadingProviders = MutableStateFlow(false)
    val isLoadingProviders: StateFlow<Boolean> = _isLoadingProviders

    init {
        fetchProviders()
    }

    fun fetchProviders() {
        // Catches exceptions that getProviders throws instead of returning as a failed Result. It
        // has to clear the loading flag itself, because the reset at the end of the coroutine is
        // skipped in that case.
        val handler = CoroutineExceptionHandler { _, throwable ->
            Log.e("ANDROMEDA_DEBUG", "Erro crítico capturado no handler: ${throwable.javaClass.simpleName}: ${throwable.message}")
            throwable.printStackTrace()
            _isLoadingProviders.value = false
            _loginState.value = LoginUIState.Error("Erro de comunicação: ${throwable.localizedMessage}")
        }

        viewModelScope.launch(handler) {
            _isLoadingProviders.value = true
            Log.d("ANDROMEDA_DEBUG", "Buscando provedores...")
            
            val result = repository.getProviders()
            
            // A failed Result is reported through loginState, and the provider list keeps whatever
            // it held before.
            if (result.isSuccess) {
                val fetchedProviders = result.getOrThrow()
                Log.d("ANDROMEDA_DEBUG", "Provedores encontrados: ${fetchedProviders.size}")
                _providers.value = fetchedProviders
            } else {
                val error = result.exceptionOrNull()?.message ?: "Erro desconhecido"
                Log.e("ANDROMEDA_DEBUG", "Falha ao buscar provedores: $error")
                _loginState.value = LoginUIState.Error("Falha: $error")
            }
            
            _isLoadingProviders.value = false
        }
    }

    fun login(dns: String, user: String, pass: String) {
        // This check runs before launching, so an empty field gives an Error at once and never
        // passes through Loading.
        if (dns.isEmpty() || user.isEmpty() || pass.isEmpty()) {
            _loginState.value = LoginUIState.Error("Preencha todos os campos")
            return
        }
        
        viewModelScope.launch {
            _loginState.value = LoginUIState.Loading
            
            val result = repository.requestLogin(user, pass)
            
            if (result.isSuccess) {
                _loginState.value = LoginUIState.Success
            } else {
                // Uses the failure's message, or this fallback when the message is null.
                val error = result.exceptionOrNull()?.message ?: "Erro ao fazer login"
                _loginState.value = LoginUIState.Error(error)
            }
        }
    }

    fun resetState() {
        _loginState.value = LoginUIState.Idle
    }
}
