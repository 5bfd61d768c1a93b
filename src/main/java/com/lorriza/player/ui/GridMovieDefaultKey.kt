package com.lorriza.player.ui

/**
 * Default key that gives every movie entry a null key.
 */
val GridMovieDefaultKey: (Any?) -> Any? = { null }
