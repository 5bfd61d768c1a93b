/*
 * Logs in through apiService and turns the reply into a Result with a Portuguese message for the
 * user. A missing user_info, an "Expired" or "Banned" status (any letter case), or a past expiry
 * timestamp each give a failure. Only an accepted login saves the credentials and a session that
 * holds the current DNS and branding values. Any exception thrown along the way becomes a failure
 * whose text comes from translateError.
 */
package com.lorriza.player.repository

import android.util.Log
import com.lorriza.player.model.XtreamLoginResponse
import com.lorriza.player.util.TimeUtils

internal suspend fun XtreamRepository.requestLogin(
    username: String,
    password: String,
): Result<XtreamLoginResponse> {
    try {
        Log.d("ANDROMEDA_DEBUG", "Tentando login para usuário: $username")
        val response = apiService.login(username, password)
        val userInfo = response.user_info

        if (userInfo != null) {
            // --- GGUARD DE EXPIRAÇÃO ---
            if (userInfo.status.equals("Expired", ignoreCase = true)) {
                return Result.failure(Exception("Sua assinatura venceu. Entre em contato com seu revendedor para renovar."))
            }
            
            if (userInfo.status.equals("Banned", ignoreCase = true)) {
                return Result.failure(Exception("Sua conta foi banida. Entre em contato com o suporte."))
            }

            val expDate = userInfo.expiryDate
            // An empty string or "0" means there is no expiry, so the timestamp check is skipped.
            if (!expDate.isNullOrEmpty() && expDate != "0") {
                try {
                    val expTs = expDate.toLong()
                    // expiryDate is read as Unix seconds, so milliseconds are divided by 1000. For
                    // example, expTs 1000 with now 2000 fails.
                    val now = System.currentTimeMillis() / 1000
                    if (expTs > 0 && expTs < now) {
                        val dateStr = TimeUtils.formatTimestamp(expTs)
                        return Result.failure(Exception("Sua assinatura venceu em $dateStr. Renove para continuar assistindo."))
                    }
                } catch (e: Exception) {
                    // An expiryDate that is not a number is only logged, and the login goes on.
                    Log.e("ANDROMEDA_DEBUG", "Erro ao validar data de expiração", e)
                }
            }

            Log.d("ANDROMEDA_DEBUG", "Login bem-sucedido: ${userInfo.username}")
            saveCredentials(username, password)
            
            // The session records whatever DNS, name, logo and colours the repository holds at
            // this moment.
            sessionManager.saveSession(
                dns = currentDns,
                user = username,
                pass = password,
                name = _providerName.value,
                logo = _logoUrl.value,
                primary = _primaryColor.value,
                secondary = currentSecondaryColor
            )
            
            return Result.success(response)
        } else {
            Log.w("ANDROMEDA_DEBUG", "Login falhou: user_info é null")
            return Result.failure(Exception("Usuário ou senha inválidos."))
        }
    } catch (e: Exception) {
        Log.e("ANDROMEDA_DEBUG", "Exceção durante login: ${e.message}", e)
        return Result.failure(Exception(translateError(e)))
    }
}
