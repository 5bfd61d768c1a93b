/*
 * Login screen states: untouched, in progress, succeeded, or failed with a message.
 */
package com.lorriza.player.viewmodel

sealed class LoginUIState {
    object Idle : LoginUIState()
    object Loading : LoginUIState()
    object Success : LoginUIState()
    data class Error(val message: String) : LoginUIState()
}
