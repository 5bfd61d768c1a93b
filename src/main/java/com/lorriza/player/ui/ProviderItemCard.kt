/*
 * Shows one provider as a clickable Material 3 card whose container colour comes from the
 * provider's colour string. Focus is tracked in local state through onFocusChanged, and a focused
 * card rises from 2dp to 12dp elevation and gains a 3dp white border, so the D-pad position is
 * visible. Coil's AsyncImage loads the logo above the single-line name.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.lorriza.player.model.ProviderConfig
import com.lorriza.player.ui.theme.BrandColor

// One provider of the selector grid: its logo and name on a card in the provider's colour. The
// card is clickable, so it is also the D-pad focus target on TV.
@Composable
fun ProviderItemCard(provider: ProviderConfig, onClick: () -> Unit) {
    // Held per card with no key, so it starts false whenever the card enters the composition and
    // follows only this card's focus events.
    var isFocused by remember { mutableStateOf(false) }
    // An unparsable colour string falls back to the app's default brand colour.
    val providerColor = remember(provider.primaryColor) {
        // parseColor throws IllegalArgumentException on strings it does not recognise, which
        // runCatching turns into the fallback: "#FF0000" parses, "red-ish" falls back. Keyed on
        // the string, parsing reruns only when it changes.
        runCatching { Color(android.graphics.Color.parseColor(provider.primaryColor)) }.getOrDefault(BrandColor)
    }

    Card(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .onFocusChanged { isFocused = it.isFocused },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = providerColor),
        elevation = CardDefaults.cardElevation(defaultElevation = if (isFocused) 12.dp else 2.dp),
        border = if (isFocused) BorderStroke(3.dp, Color.White) else null
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // ContentScale.Fit scales the whole logo into the full-width, 80dp-high box without
            // cropping, keeping its aspect ratio.
            AsyncImage(
                model = provider.logo,
                contentDescription = provider.name,
                modifier = Modifier.fillMaxWidth().height(80.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.height(12.dp))
            // With maxLines = 1 and the default overflow, a long name is cut at the card's edge
            // rather than wrapping.
            Text(
                text = provider.name,
                style = MaterialTheme.typography.titleMedium,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }
    }
}
