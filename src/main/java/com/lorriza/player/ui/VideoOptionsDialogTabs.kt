/*
 * Renders three Material tabs that share one MutableIntState. Each tab is marked selected when the
 * state equals its index (0, 1 or 2) and writes that index on click, so whoever holds the state
 * sees the choice.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

// Three tabs of the options dialog; clicking a tab makes its index the selected one.
@Composable
internal fun VideoOptionsDialogTabs(
  selectedTab: MutableIntState,
  firstTabContent: @Composable ColumnScope.() -> Unit,
  secondTabContent: @Composable ColumnScope.() -> Unit,
  thirdTabContent: @Composable ColumnScope.() -> Unit
) {
  // Writing intValue triggers recomposition, so the selected flags of all three tabs update
  // together.
  Tab(
      selected = selectedTab.intValue == 0,
      onClick = { selectedTab.intValue = 0 }
      , content = firstTabContent
  )
  Tab(
      selected = selectedTab.intValue == 1,
      onClick = { selectedTab.intValue = 1 }
      , content = secondTabContent
  )
  Tab(
      selected = selectedTab.intValue == 2,
      onClick = { selectedTab.intValue = 2 }
      , content = thirdTabContent
  )
}
