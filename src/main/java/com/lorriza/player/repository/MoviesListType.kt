/*
 * Captures List<XtreamStream> as a runtime type token for Gson deserialization.
 */
package com.lorriza.player.repository

import com.lorriza.player.model.XtreamStream
import com.google.gson.reflect.TypeToken

internal class MoviesListType : TypeToken<List<XtreamStream>>()
