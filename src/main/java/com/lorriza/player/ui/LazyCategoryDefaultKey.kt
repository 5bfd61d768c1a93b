package com.lorriza.player.ui

/**
 * Default key that gives every entry a null key.
 */
val LazyCategoryDefaultKey: (Any?) -> Any? = { null }
