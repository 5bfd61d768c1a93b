/*
 * Shows a full-screen error state: the message in red above a retry button, both centred.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

// Centred error message with a retry button; what retrying does is up to the caller.
@Composable
fun ErrorStateView(message: String, onRetry: () -> Unit) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(text = message, color = Color.Red)
            // The button only calls onRetry and holds no state, so this view stays until the
            // caller stops showing it.
            Button(onClick = onRetry) {
                Text("Tentar novamente")
            }
        }
    }
}
