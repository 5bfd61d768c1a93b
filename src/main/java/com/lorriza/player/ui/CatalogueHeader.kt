/*
 * Provides two shared pieces for the catalogue screens: a header row and a TV check. The header
 * holds no state of its own. It shows the query it is given and reports each edit through
 * onSearch, so the view model owns the text. rememberIsTV reads system services and configuration
 * once and keeps the answer for as long as the caller stays composed.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The header of the live and movies screens, drawn as SeriesScreen draws its own: title, home,
 * refresh and a search field controlled by the view model's query.
 */
@Composable
internal fun CatalogueHeader(
    title: String,
    searchQuery: String,
    placeholder: String,
    onHome: () -> Unit,
    onRefresh: () -> Unit,
    onSearch: (String) -> Unit
) {
    // The items run left to right: title, home, refresh, then a search field fixed at 350dp wide;
    // the title has no weight, so it takes only the width its single line needs.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            color = Color.White,
            maxLines = 1
        )
        Spacer(Modifier.width(16.dp))
        IconButton(onClick = onHome) {
            Icon(imageVector = Icons.Default.Home, contentDescription = "Menu Principal", tint = Color.White)
        }
        Spacer(Modifier.width(8.dp))
        IconButton(onClick = onRefresh) {
            Icon(Icons.Default.Refresh, contentDescription = "Atualizar", tint = Color.White)
        }
        Spacer(Modifier.width(8.dp))
        // A controlled field: typed text appears only once the caller feeds it back as
        // searchQuery, so an onSearch that stores nothing leaves the field unchanged.
        OutlinedTextField(
            value = searchQuery,
            onValueChange = onSearch,
            modifier = Modifier.width(350.dp),
            singleLine = true,
            textStyle = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp),
            placeholder = { Text(placeholder) },
            leadingIcon = {
                Icon(imageVector = Icons.Default.Search, contentDescription = "Pesquisar", tint = Color.Gray)
            },
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                focusedContainerColor = Color.White.copy(alpha = 0.05f),
                unfocusedContainerColor = Color.Transparent,
                focusedBorderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.5f),
                unfocusedBorderColor = Color.Gray.copy(alpha = 0.3f)
            ),
            shape = RoundedCornerShape(24.dp)
        )
    }
}

/**
 * SeriesScreen's TV heuristic: television UI mode, the leanback feature, no touchscreen, or a
 * screen at least 840dp wide. Remembered once, as there.
 */
@Composable
internal fun rememberIsTV(): Boolean {
    // The CompositionLocals are read outside remember, because they can only be read in composable
    // code.
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Remember has no keys, so a later rotation or change of width does not change the answer
    // while this call site stays composed.
    return remember {
        val uiModeManager = context.getSystemService(android.content.Context.UI_MODE_SERVICE) as android.app.UiModeManager
        // Any one of the four signs is enough; for example, a 900dp-wide touch tablet counts as TV
        // through the width rule alone.
        uiModeManager.currentModeType == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION ||
            context.packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK) ||
            !context.packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_TOUCHSCREEN) ||
            configuration.screenWidthDp >= 840
    }
}
