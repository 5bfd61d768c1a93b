/*
 * Adds one grid item for each provider, drawn as a ProviderItemCard. A tap calls onSelect with
 * that card's provider.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope
import com.lorriza.player.model.ProviderConfig

fun LazyGridScope.providerSelectorGridItem(providers: List<ProviderConfig>, onSelect: (ProviderConfig) -> Unit) {
    // The content type of every index resolves to null.
    items(count = providers.size, contentType = ProviderGridContentTypeLambda(ProviderGridNullLambda, providers)) { idx ->
        val provider = providers[idx]
        ProviderItemCard(provider = provider, onClick = {
            onSelect(provider)
        })
    }
}
