package com.lorriza.player.ui

/**
 * Default content type that gives every entry a null type.
 */
val LazyCategoryDefaultContentType: (Any?) -> Any? = { null }
