/*
 * Captures List<XtreamEpisode> as a runtime type for Gson deserialization.
 */
package com.lorriza.player.repository

import com.lorriza.player.model.XtreamEpisode
import com.google.gson.reflect.TypeToken

internal class EpisodesListType1 : TypeToken<List<XtreamEpisode>>()
