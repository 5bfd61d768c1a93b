package com.lorriza.player.ui

/**
 * Default content type that gives every movie entry a null type.
 */
val GridMovieDefaultContentType: (Any?) -> Any? = { null }
