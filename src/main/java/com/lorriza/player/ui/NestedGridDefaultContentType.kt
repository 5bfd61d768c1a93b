package com.lorriza.player.ui

/**
 * Default content type that gives every nested grid entry a null type.
 */
val NestedGridDefaultContentType: (Any?) -> Any? = { null }
