/*
 * Turns Unix timestamps in seconds, given as a Long or a numeric String, into a date or clock-time
 * string, and returns a placeholder for input it cannot use.
 */
package com.lorriza.player.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    fun formatTimestamp(timestamp: Any?): String {
        // Other types, including Int, and non-numeric strings become 0, which leads to the
        // placeholder return.
        val tsLong = when (timestamp) {
            is Long -> timestamp
            is String -> timestamp.toLongOrNull() ?: 0L
            else -> 0L
        }
        
        if (tsLong == 0L) return "Data desconhecida"
        
        return try {
            // Seconds times 1000 gives the milliseconds that Date expects, and formatting uses the
            // device's default time zone.
            val date = Date(tsLong * 1000L)
            val format = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            format.format(date)
        } catch (e: Exception) {
            "Data desconhecida"
        }
    }
    
    fun formatTimeOnly(timestamp: Any?): String {
        val tsLong = when (timestamp) {
            is Long -> timestamp
            is String -> timestamp.toLongOrNull() ?: 0L
            else -> 0L
        }
        
        if (tsLong == 0L) return "--:--"
        
        return try {
            val date = Date(tsLong * 1000L)
            val format = SimpleDateFormat("HH:mm", Locale.getDefault())
            format.format(date)
        } catch (e: Exception) {
            "--:--"
        }
    }
}
