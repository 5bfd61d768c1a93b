package com.lorriza.player.ui

/**
 * Default key that gives every nested grid entry a null key.
 */
val NestedGridDefaultKey: (Any?) -> Any? = { null }
