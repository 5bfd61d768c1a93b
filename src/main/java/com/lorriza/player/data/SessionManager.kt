/*
 * Stores the login session in the user_session preferences file. saveSession writes every field
 * plus an is_logged_in flag in one editor. getSession returns null until that flag is true, then
 * rebuilds the fields into SessionData, with missing values as empty strings. logout clears the
 * whole file, so getSession returns null again.
 */
package com.lorriza.player.data

import android.content.Context
import android.content.SharedPreferences

class SessionManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("user_session", Context.MODE_PRIVATE)

    fun saveSession(dns: String, user: String, pass: String, name: String = "", logo: String = "", primary: String = "", secondary: String = "") {
        prefs.edit().apply {
            putString("dns", dns)
            putString("user", user)
            putString("pass", pass)
            putString("name", name)
            putString("logo", logo)
            putString("primary", primary)
            putString("secondary", secondary)
            // getSession checks only this flag. Stored fields without it do not count as a
            // session.
            putBoolean("is_logged_in", true)
            apply()
        }
    }

    // Retorna um objeto com todos os dados da sessão, ou null sem login
    fun getSession(): SessionData? {
        val isLogged = prefs.getBoolean("is_logged_in", false)
        if (!isLogged) return null

        return SessionData(
            dns = prefs.getString("dns", "") ?: "",
            user = prefs.getString("user", "") ?: "",
            pass = prefs.getString("pass", "") ?: "",
            name = prefs.getString("name", "") ?: "",
            logo = prefs.getString("logo", "") ?: "",
            primary = prefs.getString("primary", "") ?: "",
            secondary = prefs.getString("secondary", "") ?: ""
        )
    }

    fun logout() {
        // clear() removes every key in this file, including the flag and all seven session fields.
        prefs.edit().clear().apply()
    }

    // Data Class auxiliar para retorno
    data class SessionData(
        val dns: String,
        val user: String,
        val pass: String,
        val name: String,
        val logo: String,
        val primary: String,
        val secondary: String
    )
}
