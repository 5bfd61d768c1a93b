/*
 * Wraps content in a MaterialTheme built from a dark color scheme and the shared Typography.
 * Callers can swap the primary color, while every other color role comes from the Color.kt
 * palette.
 */
package com.lorriza.player.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
public fun AndromedaPlayerTheme(
  darkTheme: Boolean = true,
  primaryColor: Color = BrandColor,
  secondaryColor: Color = Color(0xFF121212),
  content: @Composable() () -> Unit
) {
  // Every on-color for primary, secondary and tertiary is white, and text on the background and
  // surface uses OnSurfaceLight.
  val colorScheme: ColorScheme = darkColorScheme(
      primary = primaryColor,
      onPrimary = Color.White,
      secondary = PurpleGrey80,
      onSecondary = Color.White,
      tertiary = Pink80,
      onTertiary = Color.White,
      background = BackgroundDark,
      onBackground = OnSurfaceLight,
      surface = SurfaceDark,
      onSurface = OnSurfaceLight
  )

  MaterialTheme(
      colorScheme = colorScheme,
      typography = Typography,
      content = content
  )
}
