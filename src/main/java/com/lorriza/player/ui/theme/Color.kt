/*
 * Defines the app's fixed palette as packed ARGB constants. The theme in Theme.kt takes its
 * default primary, secondary, tertiary, background, surface and on-surface colors from BrandColor,
 * PurpleGrey80, Pink80, BackgroundDark, SurfaceDark and OnSurfaceLight.
 */
package com.lorriza.player.ui.theme

import androidx.compose.ui.graphics.Color

public val Purple80: Color = Color(0xFFD0BCFF)

public val PurpleGrey80: Color = Color(0xFFCCC2DC)

public val Pink80: Color = Color(0xFFEFB8C8)

public val Purple40: Color = Color(0xFF6650a4)

public val PurpleGrey40: Color = Color(0xFF625b71)

public val Pink40: Color = Color(0xFF7D5260)

public val BrandColor: Color = Color(0xFF0066FF)

public val BackgroundDark: Color = Color(0xFF121212)

public val SurfaceDark: Color = Color(0xFF1E1E1E)

public val OnSurfaceLight: Color = Color(0xFFE1E1E1)
