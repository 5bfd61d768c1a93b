/*
 * Also captures List<XtreamEpisode> as a runtime Gson type token.
 */
package com.lorriza.player.repository

import com.lorriza.player.model.XtreamEpisode
import com.google.gson.reflect.TypeToken

internal class EpisodesListType2 : TypeToken<List<XtreamEpisode>>()
